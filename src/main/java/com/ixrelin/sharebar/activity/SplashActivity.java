/*
 * Runs the startup screen. It shows a paged slideshow of boot images and, in parallel, decides
 * whether to resume a saved login before moving on. onCreate fetches the image list from the
 * server, or when offline reuses the last response cached in preferences under "imageCache". Both
 * paths feed initViewPager and initPointImg and then start the repeating switchImageThread.
 * Meanwhile login either opens MainActivity at once, or posts the saved credentials and routes to
 * MainActivity or LoginActivity depending on the reply. The pager position, dot highlight and
 * timer live in static fields shared by the pager listener, the runnable and the handler, and
 * onDestroy clears the handler's pending callbacks.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.BootImagesData;
import com.ixrelin.sharebar.model.BootImagesInfo;
import com.ixrelin.sharebar.model.GetUrlData;
import com.ixrelin.sharebar.model.User;
import com.ixrelin.sharebar.model.UserData;
import com.ixrelin.sharebar.utils.Contants;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.SPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**启动页
 */
public class SplashActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private String TAG = "TAG--SplashActivity";
	private LinearLayout ll_point;
	/**点集合*/
	private List<View> pointList = new ArrayList<View>();
	private MyApplication app;
	private ImageView tv_tg;
	/**
	 * currentItem and oldPosition are static, so they keep their values across instances of this
	 * activity; currentItem is advanced by switchImageThread and reset by onPageSelected, while
	 * oldPosition remembers which dot to un-highlight.
	 */
	private static int currentItem = 0;
	private static int oldPosition = 0;
	/**
	 * Static so that the static switchImageThread can reach the pager; it is assigned in
	 * initFindView, which must run before any timer is posted.
	 */
	private static ViewPager vp_splash;
	/**用来存储引导页图片*/
	private List<BootImagesInfo> bootImagesInfo = new ArrayList<BootImagesInfo>();
	/**当前版本号*/
	private String versionName;
	/**
	 * "1" is also the default used when reading the saved credentials in login, so these values
	 * are sent only if preferences hold nothing.
	 */
	private String username = "1";
	private String  password = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(flag, flag);
		setContentView(R.layout.activity_splash);
		
		
		app = getApplicationContext();
		initFindView();
		// Offline path: the last boot-image response is rebuilt from preferences; an empty string
		// means nothing was ever cached, and the slideshow then stays hidden.
		if (!MyUtils.isNetWorkConnected(this)){
			MyUtils.showToast(this,"您现在处于没有网的异次元");

			String response = SPrefUtil.getString(this, "imageCache", "");
			MyUtils.Loge(TAG,"缓存的图片="+  response);
			if (!response.equals("")){
				Gson gson = new Gson();
				BootImagesData bootImages = gson.fromJson(response.toString(), BootImagesData.class);

				if (bootImages.code == 1) {
					bootImagesInfo = bootImages.data;
					initViewPager();
					initPointImg();
					handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
				}
			}
		}else {
			getData();
		}
		// login starts regardless of the image outcome, so navigation to the next screen can
		// happen while the slideshow is still loading or running.
		login();

	}

	private void login() {
		// Only a stored isLogin flag triggers a server check; otherwise the app state is marked
		// logged out and MainActivity opens without any request.
		if (SPrefUtil.getBoolean(SplashActivity.this,"isLogin",false)) {
			username = SPrefUtil.getString(this, "username", "1");
			MyUtils.Loge(TAG,"上次登录的用户名："+username);
			password = SPrefUtil.getString(this,"password","1");
			postLoginData();
		}else {
			app.setIsLogin(false);
			MyUtils.Loge(TAG,"未登录");
			skipActivity(mContext, MainActivity.class,null);
		}
	}

	private void postLoginData() {
		// If the package lookup throws, versionName stays null and the request is still sent with
		// it.
		try {
			versionName = getVersionName();
		} catch (Exception e) {

			e.printStackTrace();
		}
		String registrationID = JPushInterface.getRegistrationID(this);
		// When the push service has not yet issued an ID, a fixed value is sent so the devicetoken
		// parameter is never empty.
		if (registrationID == null || registrationID.equals("")){
			registrationID = "123456789987654321";
		}
		OkHttpClientManager.Param[] params = {
				new OkHttpClientManager.Param("username",username),//username
				new OkHttpClientManager.Param("password",password),//password
				new OkHttpClientManager.Param("ostype","android"),//ostype
				new OkHttpClientManager.Param("devicetoken",registrationID),//devicetoken
				new OkHttpClientManager.Param("version",versionName)//version
		};
		OkHttpClientManager.postAsyn("https://portal.example/index.php/portal/Api/index", params, new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.Loge(TAG,"验证登录-请求失败,request="+request.toString()+"--e="+e.toString());
				skipActivity(mContext,LoginActivity.class,null);
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.Loge(TAG,"验证登录-请求成功,response="+response.toString());
				Gson gson = new Gson();
				UserData userData = gson.fromJson(response.toString(),UserData.class);
				// The reply only confirms the credentials; the User object itself comes from the
				// copy saved in preferences under "User", so that copy must exist for
				// getLoginUser().getUid() a few lines below to work.
				if (userData.code == 1) {
					User user = (User) SPrefUtil.readObject(SplashActivity.this,"User");
					app.setUser(user);
					app.setIsLogin(true);
					MyUtils.Loge(TAG,"已登录");
					Log.e("当前用户uid",""+app.getLoginUser().getUid());
					skipActivity(mContext,MainActivity.class,null);
				}else{
					app.setIsLogin(false);
					MyUtils.Loge(TAG,userData.msg);
					MyUtils.Loge(TAG,"验证登陆失败");
					skipActivity(mContext,LoginActivity.class,null);
				}
			}
		});
	}
	/**  <实现方法>
	 1 .getPackManager()得到PackageManager类的实例。

	 2 .getPackageInfo()得到PackageInfo。

	 3. PackageInfo类， 此类为一个包的整体信息， 其内publicString versionName定义了此包的版本名称。
	 这个versionName就是我们定义的清单文件里的版本名称versionName值的来源 */

	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);//packname就是应用的包名；flags为0
		return packInfo.versionName;   //此为应用版本名称
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "极光推送RegistrationID:" + JPushInterface.getRegistrationID(this));
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	//获取网页商城url数据
	private void  getAdData(){
		// Fetches the shop URL: a non-empty value is stored both in the application and under
		// "shopURL", while an empty value falls back to the last stored one, or to the default
		// given here if none was ever saved.
		OkHttpClientManager.getAsyn("https://app.example:88/Api/Public/bufan/index.php?service=Customurl.getUrl", new OkHttpClientManager.ResultCallback<JsonElement>(){

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.Loge(TAG,"获取网页商城url数据-请求失败,request="+request.toString()+"--e="+e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.Loge(TAG,"获取网页商城url数据-请求成功,response="+response.toString());
				Gson gson = new Gson();
				GetUrlData getUrl = gson.fromJson(response.toString(),GetUrlData.class);
				if (getUrl.code == 1){
					if (getUrl.data.customurl != null && !"".equals(getUrl.data.customurl) ){
						MyApplication.setShopUrl(getUrl.data.customurl);
						SPrefUtil.setString(SplashActivity.this,"shopURL",getUrl.data.customurl);
					}else {
						MyUtils.showToast(app,"url为空");
						MyApplication.setShopUrl(SPrefUtil.getString(SplashActivity.this,"shopURL","https://download.example"));
					}
				}else {
					MyUtils.showToast(app,"请求url失败");
				}
			}
		});

	}

	private void getData() {
		// The progress dialog is dismissed in both callbacks, so every outcome of the request
		// closes it.
		MyUtils.showDialog_p(this, "");

		OkHttpClientManager.getAsyn("https://app.example:88/Api/Public/bufan/index.php?service=System.GetBootimages", new OkHttpClientManager.ResultCallback<JsonElement>() {


			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "获取启动图片-请求失败,request=" + request.toString()
						+ "--\n失败原因=" +e.toString());

				// Same fallback as the offline branch in onCreate: a failed request reuses the
				// cached response if one exists.
				String response = SPrefUtil.getString(SplashActivity.this, "imageCache", "");
				MyUtils.Loge(TAG,"缓存的图片="+  response);
				if (!response.equals("")){
					Gson gson = new Gson();
					BootImagesData bootImages = gson.fromJson(response.toString(), BootImagesData.class);

					if (bootImages.code == 1) {
						bootImagesInfo = bootImages.data;
						initViewPager();
						initPointImg();
						handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
					}
				}
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "获取启动图片-请求成功,response=" + response.toString());
				// The raw response is cached before its code is checked, so a reply with a code
				// other than 1 also replaces the cache and is what later offline starts will read.
				SPrefUtil.setString(SplashActivity.this, "imageCache", response.toString());
				Gson gson = new Gson();
				BootImagesData bootImages = gson.fromJson(response.toString(), BootImagesData.class);

				if (bootImages.code == 1) {
					bootImagesInfo = bootImages.data;
					initViewPager();
					initPointImg();
					handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
				}
			}
		});
	}

	private void initViewPager() {
		// The skip button is shown only once there are images to page through.
		tv_tg.setVisibility(View.VISIBLE);
		vp_splash.setAdapter(new SplashAdapter());
		vp_splash.setCurrentItem(0);
		vp_splash.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// The modulo keeps the index inside pointList, which initPointImg fills with
				// exactly one dot per image; with 3 images, selecting page 2 highlights dot 2 and
				// dims the dot of the previously selected page.
				pointList.get(position % bootImagesInfo.size()).setBackgroundResource(R.mipmap.point1);
				pointList.get(oldPosition % bootImagesInfo.size()).setBackgroundResource(R.mipmap.point);
				oldPosition = position;
				// Reaching the last page schedules MainActivity three seconds later; with 3 images
				// this fires when position becomes 2, whether by swipe or by the timer.
				if (position == bootImagesInfo.size()-1){
					
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(SplashActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 3000);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		
	}

	private void initFindView() {
		ll_point = (LinearLayout) findViewById(R.id.ll_spalsh_point);
		vp_splash = (ViewPager) findViewById(R.id.vp_splash);
		tv_tg = (ImageView) findViewById(R.id.tv_tg);
		tv_tg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The skip button goes straight to MainActivity; pending timers are cleared in onDestroy
		// once finish takes effect.
		case R.id.tv_tg:
			skipActivity(SplashActivity.this, MainActivity.class,null);
			finish();
			break;

		default:
			break;
		}
	}
	static Runnable switchImageThread = new Runnable() {
		public void run() {
			// currentItem grows by one each tick without a bound; ViewPager clamps an index past
			// the last page, so after the last image the pager stays put while the runnable keeps
			// reposting itself every Contants.PIC_SWITCH_TIME.
			currentItem++;
			//只是切换图片
			vp_splash.setCurrentItem(currentItem);
			// 每隔一段时间切换一次图片
			handler.postDelayed(this, Contants.PIC_SWITCH_TIME);
		}
	};
	/**
	 * Used only as a queue for posted runnables; handleMessage has no cases.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
		
	};
	
	
	class SplashAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return bootImagesInfo.size();
			 
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(SplashActivity.this);
			//设置像素布局
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			Log.e("引导图链接","https://app.example:88/"+bootImagesInfo.get(position).getPath());
			// The image URL is the server host plus the path from the response; NO_CACHE together
			// with NO_STORE makes Picasso skip its memory cache on both read and write, so every
			// page build loads the image again.
			Picasso.with(SplashActivity.this).load("https://app.example:88/"+bootImagesInfo.get(position).getPath()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			return imageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages created by instantiateItem are removed here when the pager drops them, which
			// keeps the container in step with the adapter.
			container.removeView((View)object);
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback, including switchImageThread and the delayed
		// MainActivity launch; because handler is static, this also clears work posted by any
		// other instance.
		handler.removeCallbacksAndMessages(null);
	}
	/**生成多少个点*/
	private void initPointImg() {
		//如果有数据，则清空数据
		if (pointList.size()>0){
			pointList.clear();
		}
		if (ll_point.getChildCount() > 0) {
			ll_point.removeAllViews();
		}
		for (int i = 0; i < bootImagesInfo.size(); i++) {
			ImageView imView = new ImageView(SplashActivity.this);
			// Only the first dot starts highlighted, matching setCurrentItem(0) in initViewPager.
			if (i==0) {//第一张轮播图，引导页点点
				imView.setBackgroundResource(R.mipmap.point1);
			} else {
				imView.setBackgroundResource(R.mipmap.point);
			}
			pointList.add(imView);
			ll_point.addView(imView);
		}
	}
}
