/*
 * Signing page. It shows the latest pact notice from GETPACTMESSAGE and a state line chosen by
 * isdealed. The button opens QianyueTiaoKuanActivity for a result, and only an agreement returned
 * while still unsigned triggers postQianYue. A successful post sets isdealed to 1, refreshes the
 * state text and closes the page.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.QianYueData;
import com.ixrelin.sharebar.utils.Convention;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

/**
 * 立即签约：显示最新通告，阅读并同意签约条款后提交签约。
 * isdealed 为 0 表示还未签约。
 */
public class QianYueActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Matched in onActivityResult to tell the terms-page result apart from any other result.
	 */
	private static final int REQUEST_TIAOKUAN = 122;
	private String TAG = "TAG--QianYueActivity";
	private TextView tv_qianyue_title;
	private TextView tv_qianyue_content;
	private TextView tv_qianyue_state;
	private Button btn_qianyue;
	private MyApplication app;
	private int isdealed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qian_yue);
		app = getApplicationContext();
		// A missing extra counts as unsigned (0). Any non-zero value is treated as signed.
		isdealed = getIntent().getIntExtra("isdealed", 0);
		initToolbar();
		initFindView();
		getData();
	}

	private void initToolbar() {
		Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
		index_toolbar.setTitle("");
		TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("立即签约");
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
		tv_qianyue_title = (TextView) findViewById(R.id.tv_qianyue_title);
		tv_qianyue_content = (TextView) findViewById(R.id.tv_qianyue_content);
		tv_qianyue_state = (TextView) findViewById(R.id.tv_qianyue_state);
		btn_qianyue = (Button) findViewById(R.id.btn_qianyue);
		btn_qianyue.setOnClickListener(this);
		// Called after the views are found, because showState writes to tv_qianyue_state and
		// btn_qianyue.
		showState();
	}

	private void showState() {
		if (isdealed == 0) {
			tv_qianyue_state.setText("您还未签约");
			btn_qianyue.setText("阅读条款并签约");
		} else {
			tv_qianyue_state.setText("您已签约");
			btn_qianyue.setText("查看签约条款");
		}
	}

	/** 获取最新通告 */
	private void getData() {
		MyUtils.showDialog_p(this, "正在加载...");
		// The uid is appended directly to GETPACTMESSAGE with no separator added here.
		String url = Convention.GETPACTMESSAGE + app.getLoginUser().getUid();
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "获取签约通告-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "获取签约通告-请求成功=" + response.toString());
				QianYueData data = new Gson().fromJson(response.toString(), QianYueData.class);
				if (data.code == 1 && data.data != null) {
					tv_qianyue_title.setText(data.data.title);
					if (!TextUtils.isEmpty(data.data.content)) {
						// The notice content is HTML, so it is rendered with Html.fromHtml. Empty
						// content keeps the view's existing text.
						tv_qianyue_content.setText(Html.fromHtml(data.data.content));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qianyue:
			Intent intent = new Intent(this, QianyueTiaoKuanActivity.class);
			// Passes the signing state on, so the terms page knows whether this is a signing or
			// just a viewing of the terms.
			intent.putExtra("isdealed", isdealed);
			startActivityForResult(intent, REQUEST_TIAOKUAN);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 条款页点“同意”时返回 123 和 isAgree=1；已签约时只是查看条款
		if (requestCode == REQUEST_TIAOKUAN && resultCode == 123 && data != null
				&& data.getIntExtra("isAgree", 0) == 1 && isdealed == 0) {
			postQianYue();
		}
	}

	/** 同意条款后提交签约 */
	private void postQianYue() {
		MyUtils.showDialog_p(this, "正在提交...");
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + ""),
				new OkHttpClientManager.Param("isagree", "1") };
		OkHttpClientManager.postAsyn(Convention.POSTPACTMESSAGE, params,
				new OkHttpClientManager.ResultCallback<JsonElement>() {
					@Override
					public void onError(Request request, Exception e) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "提交签约-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
						MyUtils.showToast(QianYueActivity.this, "签约失败,请检查网络");
					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "提交签约-请求成功=" + response.toString());
						DefaultData1 data = new Gson().fromJson(response.toString(), DefaultData1.class);
						if (data.code == 1) {
							MyUtils.showToast(QianYueActivity.this, TextUtils.isEmpty(data.msg) ? "签约成功" : data.msg);
							// The local state is updated before finish, so the screen shows
							// "signed" while the toast is visible.
							isdealed = 1;
							showState();
							finish();
						} else {
							MyUtils.showToast(QianYueActivity.this, TextUtils.isEmpty(data.msg) ? "签约失败,服务器异常" : data.msg);
						}
					}
				});
	}
}
