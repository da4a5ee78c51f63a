/*
 * Product search page. A submitted keyword is stored and sent to GETSEACHGOODS with the user id,
 * and the results replace the GoodsAdapter contents. Each later onResume runs the same search
 * again in refresh mode, which only passes the new list to refreshCartNum so the cart quantities
 * stay current. The flag extra is read and logged here.
 */
package com.ixrelin.sharebar.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.GoodsAdapter;
import com.ixrelin.sharebar.model.ShopListData;
import com.ixrelin.sharebar.utils.Convention;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.view.MyInputCharge;

/**
 * 商品搜索：输入关键字，列出匹配的商品，点击进入商品详情。
 * flag 为 1 时从商城首页进入，否则从商品列表进入。
 */
public class SearchShopActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "TAG--SearchShopActivity";
	private EditText et_search_keyword;
	private Button btn_search;
	private ListView lv_search_goods;
	private TextView tv_search_nodata;
	private GoodsAdapter adapter;
	private MyApplication app;
	/**
	 * Read from the intent and logged, with 0 when the extra is missing.
	 */
	private int flag;
	// 上一次搜索的关键字，回到本页时用它刷新购物车数量
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_shop);
		app = getApplicationContext();
		flag = getIntent().getIntExtra("flag", 0);
		MyUtils.Loge(TAG, "flag=" + flag);
		initToolbar();
		initFindView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从商品详情回来时，刷新各商品在购物车中的数量
		if (!TextUtils.isEmpty(keyword)) {
			search(keyword, true);
		}
	}

	private void initToolbar() {
		Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
		index_toolbar.setTitle("");
		TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("商品搜索");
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
		et_search_keyword = (EditText) findViewById(R.id.et_search_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv_search_goods = (ListView) findViewById(R.id.lv_search_goods);
		tv_search_nodata = (TextView) findViewById(R.id.tv_search_nodata);
		btn_search.setOnClickListener(this);
		et_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyboard's search action goes through the same path as the search
					// button, including the empty-input check.
					onClick(btn_search);
					return true;
				}
				return false;
			}
		});
		adapter = new GoodsAdapter(this);
		lv_search_goods.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			String text = et_search_keyword.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				MyUtils.showToast(this, "请输入商品名称");
				return;
			}
			// Hides the soft keyboard before searching so the results are not covered.
			MyInputCharge.getInstances(this).hideALlSoftInput();
			keyword = text;
			search(keyword, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索商品；refresh 为 true 时只更新购物车数量
	 */
	private void search(String key, final boolean refresh) {
		MyUtils.showDialog_p(this, "正在搜索...");
		// Sends "0" as the user id when nobody is logged in.
		String uid = app.getLoginUser() != null ? app.getLoginUser().getUid() + "" : "0";
		// The keyword is URI-encoded because it becomes a path segment of the request URL.
		String url = Convention.GETSEACHGOODS + "userid/" + uid + "/keyword/" + Uri.encode(key);
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "搜索商品-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
				MyUtils.showToast(SearchShopActivity.this, "搜索失败,请检查网络");
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "搜索商品-请求成功=" + response.toString());
				ShopListData data = new Gson().fromJson(response.toString(), ShopListData.class);
				if (data.code != 1 || data.data == null) {
					MyUtils.showToast(SearchShopActivity.this, "搜索失败,服务器异常");
					return;
				}
				// In refresh mode the current rows are kept and only refreshCartNum gets the new
				// data.
				if (refresh) {
					adapter.refreshCartNum(data.data);
					return;
				}
				// A new search clears the adapter before adding results, so rows from an earlier
				// keyword do not stay.
				adapter.clearData();
				adapter.addAllData(data.data);
				tv_search_nodata.setVisibility(data.data.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
