/*
 * Form for adding or editing a shipping address. When an addressid is present, the whole address
 * list for the user is fetched and the row whose addressid matches fills in the region and detail
 * fields. Save checks the input, posts every field plus the default flag to PostSaveAddress, and
 * closes the page only when the server returns code 1. Both requests run asynchronously and hide
 * the progress dialog in each of their callbacks.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.AddressListData;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.utils.Convention;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

/**
 * 新增或编辑收货地址。
 * extras：name、phonenum、addressid（空为新增）、isdefault（"1" 为默认地址）；
 * 编辑时省市区和详细地址从地址列表中按 addressid 取出。保存后返回上一页，上一页在 onResume 里重新加载。
 */
public class EditAddressAndSaveActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag used when logging requests through MyUtils.Loge.
	 */
	private String TAG = "TAG--EditAddressAndSaveActivity";
	private EditText et_address_name, et_address_phonenum, et_address_province, et_address_city,
			et_address_block, et_address_detail;
	private CheckBox cb_address_default;
	private Button btn_address_save;
	private MyApplication app;
	/**
	 * Never null after onCreate. An empty string means a new address, and the empty value is also
	 * what gets posted when saving.
	 */
	private String addressid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address_and_save);
		app = getApplicationContext();
		addressid = getIntent().getStringExtra("addressid");
		// Turns a missing extra into "", so the equals call in getAddress and the posted parameter
		// never see null.
		if (addressid == null) {
			addressid = "";
		}
		initToolbar();
		initFindView();
		// Only an edit fetches existing data. A new address starts with just the name, phone and
		// default values taken from the extras.
		if (!TextUtils.isEmpty(addressid)) {
			getAddress();
		}
	}

	private void initToolbar() {
		Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
		index_toolbar.setTitle("");
		TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText(TextUtils.isEmpty(addressid) ? "新增收货地址" : "编辑收货地址");
		setSupportActionBar(index_toolbar);
		index_toolbar.setNavigationIcon(R.mipmap.back_white);
		index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initFindView() {
		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_phonenum = (EditText) findViewById(R.id.et_address_phonenum);
		et_address_province = (EditText) findViewById(R.id.et_address_province);
		et_address_city = (EditText) findViewById(R.id.et_address_city);
		et_address_block = (EditText) findViewById(R.id.et_address_block);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		cb_address_default = (CheckBox) findViewById(R.id.cb_address_default);
		btn_address_save = (Button) findViewById(R.id.btn_address_save);
		btn_address_save.setOnClickListener(this);

		String name = getIntent().getStringExtra("name");
		String phonenum = getIntent().getStringExtra("phonenum");
		et_address_name.setText(name == null ? "" : name);
		et_address_phonenum.setText(phonenum == null ? "" : phonenum);
		cb_address_default.setChecked("1".equals(getIntent().getStringExtra("isdefault")));
	}

	/** 编辑时取出这条地址的省市区和详细地址 */
	private void getAddress() {
		MyUtils.showDialog_p(this, "正在加载...");
		// The user id is added to the path as "/userid/<uid>". This needs a logged-in user,
		// because getLoginUser() is dereferenced.
		String url = Convention.GetAddressList + "/userid/" + app.getLoginUser().getUid();
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "获取地址-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "获取地址-请求成功=" + response.toString());
				AddressListData data = new Gson().fromJson(response.toString(), AddressListData.class);
				// Any code other than 1, or a missing list, leaves the fields empty without
				// showing a message.
				if (data.code != 1 || data.data == null) {
					return;
				}
				// Stops at the first matching addressid. If nothing matches, the region fields
				// stay blank.
				for (AddressListData.AddressList address : data.data) {
					if (addressid.equals(address.addressid)) {
						et_address_province.setText(address.province);
						et_address_city.setText(address.city);
						et_address_block.setText(address.block);
						et_address_detail.setText(address.detailaddress);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_address_save:
			saveAddress();
			break;
		default:
			break;
		}
	}

	private void saveAddress() {
		String name = et_address_name.getText().toString().trim();
		String phonenum = et_address_phonenum.getText().toString().trim();
		String province = et_address_province.getText().toString().trim();
		String city = et_address_city.getText().toString().trim();
		String block = et_address_block.getText().toString().trim();
		String detail = et_address_detail.getText().toString().trim();
		// Checks run in order (name, phone, address) and stop at the first failure, showing one
		// toast at a time.
		if (TextUtils.isEmpty(name)) {
			MyUtils.showToast(this, "请填写收货人");
			return;
		}
		if (!MyUtils.isPhoneNumber(phonenum)) {
			MyUtils.showToast(this, "请填写正确的手机号");
			return;
		}
		// The district (block) may be empty, but province, city and detail are required.
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(detail)) {
			MyUtils.showToast(this, "请填写完整的收货地址");
			return;
		}
		MyUtils.showDialog_p(this, "正在保存...");
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + ""),
				new OkHttpClientManager.Param("addressid", addressid),
				new OkHttpClientManager.Param("name", name),
				new OkHttpClientManager.Param("phonenum", phonenum),
				new OkHttpClientManager.Param("province", province),
				new OkHttpClientManager.Param("city", city),
				new OkHttpClientManager.Param("block", block),
				new OkHttpClientManager.Param("detailaddress", detail),
				new OkHttpClientManager.Param("isdefault", cb_address_default.isChecked() ? "1" : "0") };
		OkHttpClientManager.postAsyn(Convention.PostSaveAddress, params,
				new OkHttpClientManager.ResultCallback<JsonElement>() {
					@Override
					public void onError(Request request, Exception e) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "保存地址-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
						MyUtils.showToast(EditAddressAndSaveActivity.this, "保存失败,请检查网络");
					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "保存地址-请求成功=" + response.toString());
						DefaultData data = new Gson().fromJson(response.toString(), DefaultData.class);
						if (data.code == 1) {
							MyUtils.showToast(EditAddressAndSaveActivity.this, "地址保存成功");
							// The page closes only after the server confirms the save. On failure
							// it stays open so the user can retry.
							finish();
						} else {
							MyUtils.showToast(EditAddressAndSaveActivity.this,
									TextUtils.isEmpty(data.msg) ? "地址保存失败,服务器异常" : data.msg);
						}
					}
				});
	}
}
