/*
 * Shows category tabs of list fragments under an ad carousel, with search, message and publish
 * buttons in the header. Creating the view starts two asynchronous posts whose replies can arrive
 * in either order. The ad reply fills the static ad list, rebuilds the carousel pager and its
 * dots, and starts a self-reposting runnable on the static handler. The category reply refills
 * categoryInfos, binds a child-fragment adapter to the tab indicator, then tries tab selection,
 * which waits for both the application's isOne flag and a bound adapter, so either it or onResume
 * can perform it. The publish button opens a static dialog whose two entries route back through
 * onClick.
 */
package com.ixrelin.sharebar.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.viewpagerindicator.TabPageIndicator;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.MessageActivity;
import com.ixrelin.sharebar.activity.ReleaseDynamicActivity;
import com.ixrelin.sharebar.activity.ReleaseMoneyActivity;
import com.ixrelin.sharebar.activity.SearchActivity;
import com.ixrelin.sharebar.adapter.IndexAdapter;
import com.ixrelin.sharebar.fragment.DongTaiListFragment;
import com.ixrelin.sharebar.model.AdData;
import com.ixrelin.sharebar.model.AdInfo;
import com.ixrelin.sharebar.model.CategoryData;
import com.ixrelin.sharebar.model.CategoryInfo;
import com.ixrelin.sharebar.utils.Contants;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class TreasureFragment extends Fragment implements View.OnClickListener{

	private BaseActivity baseActivity;
	private MyApplication app;
	private View mView;
	private TabPageIndicator tab;
	private ViewPager vp_fragment;
	private EditText et_dynamic_search;//搜索
	private ImageView iv_index_message;//消息
	private ImageView iv_index_fabu;//我要发布
	private LinearLayout ll_point;		//显示下标点
	/**
	 * getItem replaces this whole array on every call, so it holds at most the fragment just
	 * created.
	 */
	private DongTaiListFragment[] mFraments;
	
	//发布动态
	private static Dialog pdialog = null;
	/**
	 * This fragment's own pager, which its carousel runnable turns. It is reassigned on every view
	 * creation.
	 */
	private ViewPager index_vp;
	/**
	 * Static, so shared by every instance; the runnable advances it and onPageSelected overwrites
	 * it after a swipe.
	 */
	private static int currentItem = 0;// 当前页面
	/**
	 * Last selected carousel page, kept so its dot can be reset when another page is selected.
	 */
	private static int oldPosition = 0;// 记录上一次点的位置
	/**
	 * Replaced wholesale by each successful ad reply; a failed reply or a code other than 1 keeps
	 * the previous list.
	 */
	private static List<AdInfo> adInfo = new ArrayList<AdInfo>();
	/**
	 * 轮播图
	 */
	public static Handler handler = new Handler() {

		// Reads the message code but acts on nothing; in this file the handler only schedules
		// switchImageThread.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	//轮播图-线程
	private Runnable switchImageThread = new Runnable() {
		@Override
		public void run() {
			// currentItem grows without bound; the page listener maps pages back to dots with a
			// modulo of the ad count.
			currentItem++;
			index_vp.setCurrentItem(currentItem);
			// Reposting itself keeps the loop alive until removeCallbacks in initVPData or
			// onDestroyView.
			handler.postDelayed(this, Contants.PIC_SWITCH_TIME);
		}
	};
	
	private myPagerAdapter adapter;
	
	private String TAG = "TAG--IndexFragment";
	
	//分类接口数据
	private List<CategoryInfo> categoryInfos = new ArrayList<CategoryInfo>();
	
	/**
	 * One dot view per ad entry, in list order, rebuilt by initPointImg.
	 */
	private List<View> pointList = new ArrayList<View>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is used later only to check login state in onClick.
		baseActivity = (BaseActivity) getActivity();
		app = baseActivity.getApplicationContext();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Rechecks tab selection on each resume, for the case where categories loaded before the
		// flag was set.
		selectCategory();
	}

	/** 分类加载好以后才能选中，之前先留着 isOne/cid，加载后再选 */
	private void selectCategory() {
		// Until categories have loaded there is no adapter, so this returns and the category reply
		// calls it again.
		if(MyApplication.isOne() && vp_fragment.getAdapter() != null){
			Log.e(TAG, "执行了IndexFragment中得到动态分类数据");
			int position = -1;
			MyUtils.Loge(TAG, "需要显示的cid"+MyApplication.getCid());
			// A positive cid selects the tab whose category has that cid, and the last match wins.
			if(MyApplication.getCid()>0){
				MyUtils.Loge(TAG, "分类个数"+categoryInfos.size());
				for(int i=0;i<categoryInfos.size();i++){
					if(categoryInfos.get(i).getCid() == MyApplication.getCid()){
						position = i;
					}
				}
				MyUtils.Loge(TAG, "当前位置为"+position);
				if(position > -1){
					// Example: a cid of 7 with categories whose cids are 3 and 7 gives position 1.
					vp_fragment.setCurrentItem(position);
				}
				// The cid resets even when no tab matched, so the pager then stays on its current
				// tab.
				MyApplication.setCid(0);
			}else if(MyApplication.getCid() == -1){
				vp_fragment.setCurrentItem(0);
			}else{
				Log.e(TAG, "设置为显示页的为精华");
				vp_fragment.setCurrentItem(0);
			}
			
			// Clearing the flag keeps later resumes from moving the tab the user chose.
			MyApplication.setIsOne(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(switchImageThread);// 轮播随页面一起停，新页面的广告数据回来后再开始
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
		// 创建主题对象
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
		// Inflating through the cloned inflater applies the StyledIndicators theme to the whole
		// layout, tab indicator included.
		mView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_treasure, container, false);
		initFindView(mView);
		//获取轮播图数据
		getAdData();
		//获取分类数据
		getCategoryData();
		return mView;
	}

	
	private void initFindView(View mView) {
		et_dynamic_search = (EditText) mView.findViewById(R.id.et_dynamic_search);
		et_dynamic_search.setOnClickListener(this);
		iv_index_message = (ImageView) mView.findViewById(R.id.iv_index_message);
		iv_index_message.setOnClickListener(this);
		iv_index_fabu = (ImageView) mView.findViewById(R.id.iv_index_fabu);
		iv_index_fabu.setOnClickListener(this);
		
		tab = (TabPageIndicator) mView.findViewById(R.id.indicator_category);
		
		index_vp = (ViewPager) mView.findViewById(R.id.index_vp);
		ll_point = (LinearLayout) mView.findViewById(R.id.ll_point);
		vp_fragment = (ViewPager) mView.findViewById(R.id.vp_fragment);
	}
	
	/**
	 * 获取轮播图数据
	 * */
	private void getAdData() {
		OkHttpClientManager.Param[] param={
				new OkHttpClientManager.Param("apid", "1")
		};
		String url = "https://api.example:88/Api/Public/app/index.php?service=System.getAd";
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.Loge(TAG, "得到首页轮播图数据-请求失败,request=" + request.toString()+"--e="+e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.Loge(TAG, "得到首页轮播图数据-请求成功,response=" + response.toString());
				Gson gson = new Gson();
				AdData data = gson.fromJson(response.toString(),AdData.class);
				// Only code 1 rebuilds the carousel.
				if (data.code == 1) {
					adInfo = data.data;
					initVPData();
				}
			}
		});
	}
	private void initVPData() {
		// A single ad becomes two copies, [A] to [A, A], so initViewPager attaches its listener
		// and two dots are drawn.
		if(adInfo.size() == 1){
			AdInfo info = new AdInfo(adInfo.get(0).getType(),adInfo.get(0).getPath(),adInfo.get(0).getLink(),adInfo.get(0).getCid());
			adInfo.add(info);
		}
		
		initViewPager();
		initPointImg();
		// Removing before posting leaves exactly one pending runnable even if ad replies arrive
		// again.
		handler.removeCallbacks(switchImageThread);// 只留一个轮播任务
		handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
	}
	
	private void initPointImg() {
	
		// Clearing first keeps a repeated reply from appending a second set of dots.
		if(pointList.size()>0){
			pointList.clear();
		}
		if(ll_point.getChildCount()>0){
			ll_point.removeAllViews();
		}
		for(int i=0;i<adInfo.size();i++){
			ImageView imView = new ImageView(baseActivity);
			// The first dot starts highlighted to match setCurrentItem(0).
			if(i == 0){
				imView.setBackgroundResource(R.mipmap.point1);
			}else{
				imView.setBackgroundResource(R.mipmap.point);
			}
			pointList.add(imView);
			ll_point.addView(imView);
		}
	}
	
	private void initViewPager() {
		index_vp.setAdapter(new IndexAdapter(baseActivity, adInfo));
		index_vp.setCurrentItem(0);
		// With one ad no listener is attached, so the dots never change.
		if (adInfo.size() > 1) {
			index_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Syncing here lets the carousel resume from the page the user swiped to.
					currentItem = position;
					// 分别设置底部小圆点的被或者不被选中的效果
					pointList.get(position%adInfo.size()).setBackgroundResource(R.mipmap.point1);
					pointList.get(oldPosition%adInfo.size()).setBackgroundResource(R.mipmap.point);
					oldPosition = position;
				}

				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}
	
	/**
	 * 得到财富数据
	 * */
	private void getCategoryData() {
		// The loading dialog is dismissed in both callbacks.
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		OkHttpClientManager.Param[] params = {
				new OkHttpClientManager.Param("flag","1")
		};
		String url =  "https://news.example/index.php/api/news/GetCfqcategory";
		
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到财富分类数据-请求失败,request=" + request.toString()+"---失败原因="+e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到财富分类数据-请求成功,response=" + response.toString());
				Gson gson = new Gson();
				CategoryData data = gson.fromJson(response.toString(), CategoryData.class);
				if(data.code == 1){
					// Refilled in place because the adapter holds a reference to this same list.
					categoryInfos.clear();
					categoryInfos.addAll(data.data);
					initPagerTap();
					// The adapter is now bound, so selection can run if the flag is already set.
					selectCategory();
				}
			}
		});
		
	}
	private void initPagerTap() {
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		adapter = new myPagerAdapter(getChildFragmentManager(), categoryInfos);
		vp_fragment.setAdapter(adapter);
		// The tab indicator is shown only once categories have arrived.
		tab.setVisibility(View.VISIBLE);
		tab.setViewPager(vp_fragment);
	}
	
	
	/**
	 * 适配器
	 */
	class myPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Same list object as categoryInfos, so refills show up in getCount.
		 */
		List<CategoryInfo> mCategory;

		public myPagerAdapter(FragmentManager fm,List<CategoryInfo> category) {
			super(fm);
			mCategory = category;
		}

		@Override
		public int getCount() {
			return mCategory.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position is always below the count, so the modulo returns it unchanged.
			return mCategory.get(position % mCategory.size()).getName();
		}

		@Override
		public Fragment getItem(int position) {
			mFraments = new DongTaiListFragment[mCategory.size()];
			return newInstance(position);
		}

		public DongTaiListFragment newInstance(int i) {
			Bundle args = new Bundle();
			// categoryId is always 1; the category's own catid travels as cfqId.
			args.putInt("categoryId", 1);
			args.putString("name", mCategory.get(i).getName());
			args.putString("cfqId", mCategory.get(i).getCatid());
			mFraments[i] = new DongTaiListFragment();
			mFraments[i].setArguments(args);
			return mFraments[i];
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.et_dynamic_search://搜索
			Intent i = new Intent(baseActivity, SearchActivity.class);
			// The flag value 1 is passed to the search screen.
			i.putExtra("flag", 1);
			startActivity(i);
			break;
		case R.id.iv_index_message://消息
			// Logged in opens messages, otherwise a toast and the login screen; either way an open
			// publish dialog is dismissed.
			if(app.getisLogin()){
				if(pdialog != null){
					pdialog.dismiss();
				}
				baseActivity.skipActivity(baseActivity, MessageActivity.class, null);
			}else{
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
				if(pdialog != null){
					pdialog.dismiss();
				}
			}
			
			break;
		case R.id.iv_index_fabu://发布
			showDialog();
			break;
		// ll_dynamic and ll_money belong to the dialog layout built in showDialog, which registers
		// this fragment as their click listener.
		case R.id.ll_dynamic://动态
			if(app.getisLogin()){
				if(pdialog != null){
					pdialog.dismiss();
				}
				baseActivity.skipActivity(baseActivity, ReleaseDynamicActivity.class, null);
			}else{
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
				pdialog.dismiss();
			}
			
			break;
		case R.id.ll_money://赚钱
			if(app.getisLogin()){
				pdialog.dismiss();
				baseActivity.skipActivity(baseActivity, ReleaseMoneyActivity.class, null);
			}else{
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
				pdialog.dismiss();
			}
			
			
			break;
		}
	}
	
	/**
	 * 发布动态按钮
     */
	public void showDialog() {
		// pdialog is static, so any earlier dialog, even one from another instance, is dismissed
		// and replaced, leaving at most one on screen.
		if(pdialog !=null){
			pdialog.dismiss();
			pdialog = null;
		}
		if (pdialog == null) {
			View v = LayoutInflater.from(baseActivity).inflate(R.layout.item_fabu_dynamic, null);
			LinearLayout dynamic = (LinearLayout) v.findViewById(R.id.ll_dynamic);
			dynamic.setOnClickListener(this);
			LinearLayout money = (LinearLayout) v.findViewById(R.id.ll_money);
			money.setOnClickListener(this);
			// One animation object is shared by both entries, so they animate together.
			Animation animation = AnimationUtils.loadAnimation(baseActivity, R.anim.down);
			dynamic.setAnimation(animation);
			money.setAnimation(animation);
			
			pdialog = new Dialog(baseActivity, R.style.loading_dialog);
			pdialog.setContentView(v);
			if (!pdialog.isShowing()) {
				pdialog.show();
			}
		}
	}
}
