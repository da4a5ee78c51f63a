/*
 * Loads signing-terms HTML from the server for the logged-in user, shows it in a WebView, and
 * reports agreement back to the caller. onCreate binds the views and toolbar before starting the
 * request, because the response callback writes into iv_tiaokuan. The isdealed extra is placed
 * into the URL path, and the fetched HTML is kept in content. Tapping the agree button returns
 * result code 123 with isAgree set to 1, while the back arrow just finishes.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Transformation;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.PactContentData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class QianyueTiaoKuanActivity extends BaseActivity
{
	private String		TAG	= "TAG--QianyueTiaoKuanActivity";
	private TextView	tv_tiaokuan;
	private Button		btn_agree;
	private WebView iv_tiaokuan;
	private int isdealed;
	private MyApplication app;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianyue_tiao_kuan);
		 app = getApplicationContext();
		// Defaults to -1 when the caller sends no isdealed, and that value goes into the URL as
		// is.
		isdealed = getIntent().getIntExtra("isdealed", -1);
		
		initFindView();
		initToolbar();
		getData();
	}
	
	private void getData()
	{
		MyUtils.showDialog_p(this, "正在加载...");
				String url = "https://www.app-host.example//index.php/Api/Person/GetPactContent/ispacted/"+isdealed+"/userid/"+app.getLoginUser().getUid();
				OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "请求失败=" + request.toString() + "--\n失败原因="
								+ e.toString());
					}

					@Override
					public void onResponse(JsonElement response)
					{
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "请求成功=" + response.toString());
						Gson gson = new Gson();
						PactContentData data = gson.fromJson(response.toString(), PactContentData.class);
						// Only code 1 loads the page; any other code leaves the WebView empty with
						// no message, after the dialog has been closed.
						if(data.code == 1)
						{
							content = data.data.pcontent;
							try
							{
								// Initial scale 5 is a percentage, so the page starts zoomed far
								// out; wide viewport plus overview mode fits the page width, zoom
								// controls let the user enlarge it, and JavaScript stays off for
								// the fetched HTML.
								iv_tiaokuan.setInitialScale(5);
								WebSettings settings = iv_tiaokuan.getSettings();
								iv_tiaokuan.getSettings()
								.setBuiltInZoomControls(true);
								iv_tiaokuan.getSettings()
								.setUseWideViewPort(true);
								iv_tiaokuan.getSettings()
								.setJavaScriptEnabled(false);
								settings.setLoadWithOverviewMode(true);
								// The charset travels in the MIME type, and a null encoding means
								// the content is not treated as base64.
								iv_tiaokuan.loadData(
								content,
								"text/html; charset=UTF-8",
								null);
								settings.setDefaultFontSize(33);
							} catch (Exception e)
							{
								// Any exception while configuring or loading the WebView is
								// reported as a busy-server toast instead of ending the activity.
								MyUtils.showToast(QianyueTiaoKuanActivity.this, "服务器忙。。。。");
							}
						}
					}
				});
	}

	private void setContent()
	{
		Spanned fromHtml = Html.fromHtml(content);
		tv_tiaokuan.setText(fromHtml);
	}

	private void initFindView()
	{
		iv_tiaokuan = (WebView) findViewById(R.id.iv_tiaokuan);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result is set before finish so the caller's onActivityResult gets code 123
				// with isAgree=1; leaving by the back arrow sets no result, so the caller receives
				// RESULT_CANCELED.
				Intent mIntent = new Intent();
				mIntent.putExtra("isAgree", 1);
				// 设置结果，并进行传送
				QianyueTiaoKuanActivity.this.setResult(123, mIntent);
				finish();
			}
		});
	}

	private void initToolbar()
	{
		Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
		index_toolbar.setTitle("");
		TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_bar_title.setText("签约条款");
		setSupportActionBar(index_toolbar);
		index_toolbar.setNavigationIcon(R.mipmap.back_white);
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
	
	/**
	 * Picasso transformation that re-encodes a bitmap as JPEG, lowering the quality until it is
	 * about 100 KB or less, then decodes the bytes into a new bitmap.
	 */
	class CompressImage implements Transformation
	{

		@Override
		public Bitmap transform(Bitmap bitmap)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 把 位图 压缩到 指定 的 流中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// 压缩质量
			int options = 100;
			// Integer division means the loop stops once length/1024 is 100 or less, so anything
			// up to 103,423 bytes passes; each pass encodes at the current options value and only
			// then lowers it by 10.
			while (baos.toByteArray().length / 1024 > 100)
			{
				baos.reset();//把 流 置为空

				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

				options -= 10;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(
			        baos.toByteArray());
			Bitmap  decodeStream = BitmapFactory.decodeStream(isBm, null, null);
			// Picasso expects the source bitmap to be recycled whenever the transformation returns
			// a different one.
			if(decodeStream != bitmap)
			{
				//释放bitmap空间的方法
				bitmap.recycle();
			}
			return decodeStream;
		}

		@Override
		public String key()
		{
			// Picasso uses this key to tell transformed results apart in its cache.
			return "square()";
		}

	}

}
