/*
 * Fetches the user's QR-code image URL plus the app and registration links, shows the QR image,
 * and lets two buttons share either link through the Umeng share panel. getORCode runs from
 * onCreateView; its callback stores the three URLs in fields and then loads the image. The button
 * handler reads those fields, so a tap before a successful response shares a null target URL.
 * Share results are only reported as toasts by umShareListener.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.model.ORCodeData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

/**
 * 我的二维码
 */
public class ORCodeFragment extends Fragment implements View.OnClickListener
{

	private String TAG = "TAG--ORCodeFragment";
	private BaseActivity baseActivity;
	private View mView;
	private MyApplication app;
	private Button btn_share_app, btn_share_orcode;
	private ImageView iv_erweima;
	/**
	 * All three are null until getORCode gets a response with code 1.
	 */
	private String erweimaurl, appurl,zhuceurl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		baseActivity = (BaseActivity) getActivity();
		app = baseActivity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_orcode, container, false);
		initFindView();
		getORCode();
		return mView;
	}

	/**
	 * 获取二维码
	 */
	private void getORCode()
	{
		// The user id is passed as a query parameter.
		String url = "https://app2.example:88/Api/Public/app/index.php?service=Dynamic.GetUrl&uid="+app.getLoginUser().getUid();
		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<JsonElement>()
				{

					@Override
					public void onError(Request request, Exception e)
					{
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "获得二维码-请求失败="+request.toString()+"--\n失败原因="+e.toString());
					}

					@Override
					public void onResponse(JsonElement response)
					{
						MyUtils.dismssDialog_p();
						MyUtils.Loge(TAG, "获得二维码-请求成功="+response.toString());
						Gson gson = new Gson();
						ORCodeData data = gson.fromJson(response.toString(), ORCodeData.class);
						// Only code 1 fills the URLs; on any other code the image stays empty and
						// the buttons keep sharing null.
						if (data.code==1)
						{
							erweimaurl = data.data.erweimaurl;
							appurl = data.data.appurl;
							zhuceurl = data.data.zhuceurl;
							setORCode();
						}
					}
				});
	}

	/**
	 * 绑定控件
	 */
	private void initFindView()
	{
		btn_share_app = (Button) mView.findViewById(R.id.btn_share_app);
		btn_share_app.setOnClickListener(this);
		iv_erweima = (ImageView) mView.findViewById(R.id.iv_erweima);
		btn_share_orcode = (Button) mView.findViewById(R.id.btn_share_orcode);
		btn_share_orcode.setOnClickListener(this);
	}

	/**
	 * 设置二维码
	 */
	private void setORCode()
	{
		// Picasso loads the image asynchronously into the view.
		Picasso.with(baseActivity).load(erweimaurl).into(iv_erweima);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The app button shares appurl.
		case R.id.btn_share_app:
			// 分享App
			UMShare(appurl);
			break;
		// The QR button shares the registration link, not the image URL.
		case R.id.btn_share_orcode:
			// 分享二维码
			UMShare(zhuceurl);
			break;
		}
	}

	/**
	 * U盟分享
	 */
	private void UMShare(String url)
	{
		// 分享用的图片
		UMImage image = new UMImage(baseActivity, R.mipmap.logo);
		// Opens a share panel limited to WeChat Moments, QQ and WeChat. It sends fixed text, the
		// logo image and the given URL, and reports back through umShareListener.
		new ShareAction(baseActivity).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
				.withText("哪里有烦恼，哪里就有不烦！").withMedia(image).withTargetUrl(url)
				.setCallback(umShareListener).open();
	}
	
	
	// 友盟分享监听回调
	private UMShareListener umShareListener = new UMShareListener()
	{

		// Called when a share finishes successfully; logs the platform and shows a short toast.
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			com.umeng.socialize.utils.Log.d("plat", "platform" + platform);

			Toast.makeText(baseActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		// Shows a failure toast for any error, and logs the message only when a throwable is
		// supplied.
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Toast.makeText(baseActivity, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null)
			{
				com.umeng.socialize.utils.Log.d("throw", "throw:"
						+ t.getMessage());
			}
		}

		// The user closed the share without sending; only a toast is shown.
		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			Toast.makeText(baseActivity, platform + " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}
	};

}
