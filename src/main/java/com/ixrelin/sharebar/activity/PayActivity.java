/*
 * Shows a reward amount passed in by the caller and, when the pay button is tapped, asks the
 * server to complete the purchase for the logged-in user and the item did. onCreate reads did,
 * money and position from the launching intent before binding views, so the amount label can be
 * filled at once. The reply arrives on a callback: on success it stores static markers on
 * MyApplication and opens MainActivity, otherwise it shows the server's message.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

public class PayActivity extends BaseActivity implements View.OnClickListener
{
	private String		TAG	= "TAG--PayActivity";
	private Button		btn_pay;
	private TextView	tv_money;
	private int			did;
	private int			money;
	private int			position;
	private MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		app = getApplicationContext();
		initToolbar();
		//获取意图中传递过来的did、money和position
		Intent i = getIntent();
		// Missing extras fall back to -1, which then flows unchanged into the amount label, the
		// request URL and the stored position.
		did = i.getIntExtra("did", -1);
		money = i.getIntExtra("money", -1);
		position = i.getIntExtra("position", -1);
		initFindView();
	}

	private void initFindView()
	{
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_money);
		// Concatenating with an empty string turns the int into text; passing the int straight to
		// setText would be read as a resource id.
		tv_money.setText(""+money);
	}

	/**
	 * 为toolbar添加图片、标题、点击事件
	 */
	private void initToolbar()
	{
		Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
		index_toolbar.setTitle("");
		TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("赏金支付");
		index_toolbar.setNavigationIcon(R.mipmap.left);
		setSupportActionBar(index_toolbar);
		index_toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_pay:
					postPayData();
			break;

		default:
			break;
		}
	}

	// 支付
	private void postPayData()
	{
		// The progress dialog is closed first in both callbacks, so it never stays up after either
		// a reply or a failure.
		MyUtils.showDialog_p(this, "正在支付...");
		// Only uid and did are sent to the server; money is shown on screen but not sent.
		OkHttpClientManager
		.getAsyn("https://www.app-host.example/index.php/api/news/GetBuycfq"
				+ "?uid=" +app.getLoginUser().getUid()
				+ "&did=" + did, new OkHttpClientManager.ResultCallback<JsonElement>()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "请求失败=" + request.toString() + "---失败原因=" + e.toString());
					}

					@Override
					public void onResponse(JsonElement response)
					{
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "请求成功=" + response.toString());
						Gson gson = new Gson();
						DefaultData defaultData = gson.fromJson(response.toString(),
								DefaultData.class);
						// Code 1 means success; any other code shows defaultData.msg exactly as
						// the server sent it.
						if (defaultData.code == 1)
						{
							// All static values are set before MainActivity starts, so they are in
							// place when it loads; position is the value received in the intent,
							// -1 if absent.
							MyUtils.showToast(PayActivity.this, "支付成功");
							//设置标识符
							MyApplication.setFlag("message");
							//设置为一条
							MyApplication.setIsOne(true);
							//设置发布成功类型
							MyApplication.setCid(1);
							MyApplication.setPosition(position);
							Log.e(TAG, "设置财富圈显示第几条="+position);
							//跳回财富圈
							Intent intent = new Intent(PayActivity.this, MainActivity.class);
							startActivity(intent);
						} else
						{
							MyUtils.showToast(PayActivity.this, defaultData.msg);
						}
					}
				});
	}
}
