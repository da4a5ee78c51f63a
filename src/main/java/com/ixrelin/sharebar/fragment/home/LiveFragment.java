/*
 * Builds a home tab with two pagers: an auto-rotating banner filled from an ad request, and a
 * category pager with one DongTaiListFragment per category. The category list comes from a second
 * request, and a local "精华" entry with cid -1 is placed first. onCreateView inflates the layout
 * with a themed inflater, looks up the views and starts both requests; their callbacks fill the
 * static adInfo list and categoryInfos and then build the adapters. The banner moves forward
 * through a Runnable posted on the static handler every Contants.PIC_SWITCH_TIME. onResume uses a
 * one-shot cid set in MyApplication to jump the category pager to that page, and onClick sends
 * publish and message actions through a login check.
 */
package com.ixrelin.sharebar.fragment.home;

import android.annotation.SuppressLint;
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

import com.baidu.mobstat.StatService;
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

/**
 * 生活
 */
public class LiveFragment extends Fragment implements View.OnClickListener{
	/**
	 * Host activity, cast in onCreate; it serves as the Context for views, dialogs, toasts and
	 * navigation.
	 */
	private BaseActivity baseActivity;
	private MyApplication app;

	private View mView;
	private String TAG = "TAG--IndexFragment";
	/**
	 * Reallocated at the category-list length each time getItem runs, then newInstance stores the
	 * fragment it creates at that position.
	 */
	private DongTaiListFragment[] mFraments;// 每个分类对应一个fragment
	private TabPageIndicator tab;
	private ViewPager vp_fragment;
	private myPagerAdapter adapter;

	private Dialog pdialog = null;// fabu对话框

	private List<CategoryInfo> categoryInfos = new ArrayList<CategoryInfo>();// 得到分类的信息集合

	private EditText et_dynamic_search;// 动态搜索框
	private ImageView iv_index_message;// 消息图标
	private ImageView iv_index_fabu;// 发表图标


	private ViewPager index_vp;//viewpage
	/**
	 * Shared by switchImageThread and the banner page listener; it grows by one per tick and is
	 * never wrapped here, so the dot lookups use modulo adInfo.size().
	 */
	private static int currentItem = 0; // 当前图片的索引号
	private List<View> pointList = new ArrayList<View>();//固定的标点集合
	/**
	 * Pager position selected last time, kept so onPageSelected can switch that dot back to the
	 * plain image.
	 */
	private static int oldPosition = 0;// 将点位重置
	private LinearLayout ll_point;// 放置点数的LinearLayout
	/**
	 * Static, so it is shared by all instances and outlives the view; each successful ad response
	 * replaces it with that response's list.
	 */
	private static List<AdInfo> adInfo = new ArrayList<AdInfo>();// 轮播图的链接

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast fails with ClassCastException unless the host activity is a BaseActivity.
		baseActivity = (BaseActivity) getActivity();
		app = baseActivity.getApplicationContext();

	}

	@SuppressLint("HandlerLeak")
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// One-shot flag, cleared at the end of this block so the jump runs once for each time the
		// flag is set.
		if(MyApplication.isOne()){

			Log.e(TAG, "执行了IndexFragment中得到动态分类数据");
			//更改数据   判断是否需要自动更改数据

			int position = -1;
			MyUtils.Loge(TAG, "需要显示的cid" + MyApplication.getCid());
			// Positive cid: search the loaded categories for it. For example, with categories [-1
			// 精华, 5, 8] and cid 8 the position is 2; if the category request has not returned yet,
			// position stays -1 and no jump happens, but the cid is still reset.
			if (MyApplication.getCid() > 0) {// 比较两个cid是否相等

				// 如果相等：
				// 从中得到当前条目的位置
				MyUtils.Loge(TAG, "分类个数" + categoryInfos.size());
				// The loop never breaks, so if cids repeat, the last match wins.
				for (int i = 0; i < categoryInfos.size(); i++) {
					if (categoryInfos.get(i).getCid() == MyApplication.getCid()) {

						position = i;

					}
				}
				MyUtils.Loge(TAG, "当前位置为" + position);
				if(position > -1){
					vp_fragment.setCurrentItem(position);
				}
				MyApplication.setCid(0);

			} else if(MyApplication.getCid() == -1){
				// cid -1 is the synthetic 精华 entry, which is always at index 0.
				vp_fragment.setCurrentItem(0);
			} else {
				// 不相等   显示第一页
				Log.e(TAG, "设置为显示页的为精华");
				vp_fragment.setCurrentItem(0);
			}

			MyApplication.setIsOne(false);
		}
		// Paired with onPageEnd in onPause, and both use the class simple name as the page key for
		// the statistics service.
		StatService.onPageStart(baseActivity, getClass().getSimpleName());

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(baseActivity, getClass().getSimpleName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only removes the pending banner tick; without this, the runnable would keep posting
		// itself on the static handler after the view is gone.
		handler.removeCallbacks(switchImageThread);// 停止轮播
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Wraps the activity with StyledIndicators so the TabPageIndicator inflated from this
		// layout picks up that style.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);
		LayoutInflater localInflater = inflater
				.cloneInContext(contextThemeWrapper);
		mView = localInflater.inflate(R.layout.fragment_treasure, container,
				false);
		initFindView(mView);
		// Both requests are asynchronous and may complete in either order; each callback builds
		// only its own pager.
		getAdData();//得到轮播图数据
		getCategoryData();// 得到动态分类数据
		return mView;
	}

	/**
	 * 初始化控件
	 * @param mView
	 */
	private void initFindView(View mView) {
		et_dynamic_search = (EditText) mView.findViewById(R.id.et_dynamic_search);
		et_dynamic_search.setOnClickListener(this);
		iv_index_message = (ImageView) mView
				.findViewById(R.id.iv_index_message);
		iv_index_message.setOnClickListener(this);
		iv_index_fabu = (ImageView) mView.findViewById(R.id.iv_index_fabu);
		iv_index_fabu.setOnClickListener(this);

		tab = (TabPageIndicator) mView.findViewById(R.id.indicator_category);
		index_vp = (ViewPager) mView.findViewById(R.id.index_vp);
		ll_point = (LinearLayout) mView.findViewById(R.id.ll_point);
		vp_fragment = (ViewPager) mView.findViewById(R.id.vp_fragment);
	}

	/**
	 * 得到首页轮播图数据
	 */
	private void getAdData() {
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("apid", "1") };
		String url = "https://app.example:88/Api/Public/api/index.php?service=System.getAd";
		OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.Loge(TAG, "得到首页轮播图数据-请求失败,request=" + request.toString()
						+ "--e=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				// The response can arrive after the fragment has left its activity; it is dropped
				// then, so no views are touched and rotation does not start.
				if (getActivity() == null) {
					return; // 已离开页面，不再开始轮播
				}
				MyUtils.Loge(TAG, "得到首页轮播图数据-请求成功,response=" + response.toString());
				Gson gson = new Gson();
				AdData ad = gson.fromJson(response.toString(), AdData.class);
				// Only code 1 counts as success; any other code leaves the previous banner list
				// and pager unchanged.
				if (ad.code == 1) {
					adInfo = ad.data;
					// 得到数据后，  去初始化viewPage
					initVPData();

				}
			}
		});
	}

	/**
	 * 初始化viewpage
	 */
	private void initVPData() {
		// A single ad is duplicated so the size becomes 2, which makes initViewPager attach the
		// page listener and gives the rotation a second page to move to.
		if(adInfo.size() == 1){
			// 只有一条数据时，再复制添加一条
			AdInfo info = new AdInfo(adInfo.get(0).getType(), adInfo.get(0).getPath(), adInfo.get(0).getLink(), adInfo.get(0).getCid());
			adInfo.add(info);

		}

		// 处理viewpage方法
		initViewPager();

		// 添加点点
		initPointImg();
		// 开始自动轮播
		handler.removeCallbacks(switchImageThread);// 只留一个轮播任务
		// The removeCallbacks just before this keeps at most one tick pending, even if initVPData
		// runs more than once.
		handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
	}

	/**
	 * 添加点点
	 */
	private void initPointImg() {
		// 先清空数据
		if(pointList.size() > 0 ){

			// The dots are rebuilt from scratch so pointList index i always matches adInfo index
			// i.
			pointList.clear();
		}
		if(ll_point.getChildCount() >0){
			ll_point.removeAllViews();
		}

		// 从新添加数据
		for (int i = 0; i < adInfo.size(); i++) {
			ImageView imView = new ImageView(baseActivity);
			if (i == 0) {
				// The first dot starts highlighted, matching setCurrentItem(0) in initViewPager.
				imView.setBackgroundResource(R.mipmap.point1);
			} else {
				imView.setBackgroundResource(R.mipmap.point);
			}
			pointList.add(imView);
			ll_point.addView(imView);
		}
	}

	/**
	 * 初始化viewpage
	 */
	private void initViewPager() {
		index_vp.setAdapter(new IndexAdapter(baseActivity,adInfo));// 设置填充viewpage的适配器
		index_vp.setCurrentItem(0);

		// With one ad or none, no listener is attached, so the dot code below never runs.
		if(adInfo.size() >1){
			// 设置viewpage的切换监听
			index_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) { //页面切换后调用
					// 获得当前引导图片的id
					currentItem = position;

					// Example with 3 ads: moving from position 3 to 4 highlights dot 4 % 3 = 1 and
					// resets dot 3 % 3 = 0.
					pointList.get(position % adInfo.size()).setBackgroundResource(
							R.mipmap.point1);
					pointList.get(oldPosition % adInfo.size())
					.setBackgroundResource(R.mipmap.point);// 恢复之前点位状态

					// 记录当前位置
					oldPosition = position;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) { //当前页面被滑动时调用 

				}

				@Override
				public void onPageScrollStateChanged(int state) { //滑动状态改变 

				}
			});
		}

	}

	/**
	 * 开启轮播计时器
	 */
	private Runnable switchImageThread = new Runnable() {

		@Override
		public void run() {
			// Moves to the next position without wrapping; position 0 becomes 1, then 2, and so
			// on.
			currentItem = (currentItem + 1);
			index_vp.setCurrentItem(currentItem);
			// Reschedules itself, forming the rotation loop that onDestroyView and initVPData
			// cancel.
			handler.postDelayed(this, Contants.PIC_SWITCH_TIME);// 轮播时间
		}
	};


	/**
	 * 得到动态分类的数据
	 */
	private void getCategoryData() {

		// The loading dialog is dismissed in both the error and response callbacks.
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		// 得到分类的数据
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("flag", "1")};
		String url = "https://app.example:88/Api/Public/api/index.php?service=Dynamic.getCategory";
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到动态分类数据-请求失败,request=" + request.toString() + "---失败原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				// Dismissed before the activity check so the dialog closes even when the page has
				// already been left.
				MyUtils.dismssDialog_p();
				if (getActivity() == null) {
					return; // 已离开页面
				}
				MyUtils.Loge(TAG, "得到动态分类数据-请求成功,response=" + response.toString());
				Gson gson = new Gson();
				CategoryData category = gson.fromJson(response.toString(), CategoryData.class);
				if(category.code == 1){
					categoryInfos.clear();
					// Synthetic first tab with cid -1, so server categories start at index 1;
					// onResume relies on this when it maps cid -1 and cid 0 to page 0.
					CategoryInfo info = new CategoryInfo(-1, "精华", "", "0");
					categoryInfos.add(info);
					categoryInfos.addAll(category.data);
					initPagerTap();
				}

			}
		});
	}

	/**
	 * 填充动态分类指示页面
	 */
	private void initPagerTap() {
		// A new adapter is made on every successful load, and it holds the same categoryInfos list
		// object rather than a copy.
		adapter = new myPagerAdapter(getChildFragmentManager(), categoryInfos);
		vp_fragment.setAdapter(adapter);
		tab.setVisibility(View.VISIBLE);
		// The tab strip is shown only after categories exist and is bound to the pager that now
		// has its adapter.
		tab.setViewPager(vp_fragment);
	}

	@Override
	public void onClick(View v) {
		// Handles both the header views registered in initFindView and the two dialog rows
		// registered in showDialog.
		switch (v.getId()) {
		case R.id.ll_dynamic:// 发表动态
			// A guest is sent to the login page and the break skips opening the publish screen.
			if (!app.getisLogin()) {
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				//游客登陆去登陆页面
				baseActivity.skipActivity(baseActivity,LoginActivity.class,null);
				pdialog.dismiss();
				break;
			}
			if (pdialog != null) {
				pdialog.dismiss();
			}
			// 去发表动态页面
			baseActivity.skipActivity(baseActivity,ReleaseDynamicActivity.class,null);// 动态

		break;
		case R.id.ll_money:// 发表提问
			if (!app.getisLogin()) {
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				//游客登陆去登陆页面
				baseActivity.skipActivity(baseActivity,LoginActivity.class,null);
				pdialog.dismiss();
				break;
			}
			pdialog.dismiss();
			// 去发表提问页面
			baseActivity.skipActivity(baseActivity,ReleaseMoneyActivity.class,null);
			break;
		case R.id.iv_index_fabu:// 显示选择发表照片还是发表活动的对话框
			showDialog();
			break;
		case R.id.iv_index_message:// 去消息页面
			if (!app.getisLogin()) {
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				//游客登陆去登陆页面
				baseActivity.skipActivity(baseActivity,LoginActivity.class,null);
				break;
			}
			baseActivity.skipActivity(baseActivity,MessageActivity.class,null);// 去消息页面
			break;
		case R.id.et_dynamic_search:
			// 去搜索页面
			Intent i = new Intent(baseActivity, SearchActivity.class);
			// Passes flag 1 to SearchActivity.
			i.putExtra("flag", 1);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	/**
	 * 动态页面发表照片时，显示对话框
	 */
	public void showDialog() {
		// Any previous dialog is dismissed and cleared first, so the block below always inflates a
		// fresh view and a new dialog.
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
		if (pdialog == null) {
			View v = LayoutInflater.from(baseActivity).inflate(
					R.layout.item_fabu_dynamic, null);
			LinearLayout dynamic = (LinearLayout) v
					.findViewById(R.id.ll_dynamic);
			dynamic.setOnClickListener(this);
			LinearLayout money = (LinearLayout) v.findViewById(R.id.ll_money);
			money.setOnClickListener(this);
			// 对话框显示动画
			Animation animation = AnimationUtils.loadAnimation(baseActivity,
					R.anim.down);
			// Both rows share one Animation instance loaded from R.anim.down.
			dynamic.setAnimation(animation);
			money.setAnimation(animation);
			// 对话框
			pdialog = new Dialog(baseActivity, R.style.loading_dialog);
			pdialog.setContentView(v);
			if (!pdialog.isShowing()) {
				pdialog.show();
			}

		}
	}

	/**
	 * viewpage适配器
	 */
	class myPagerAdapter extends FragmentPagerAdapter {
		List<CategoryInfo> mCategory;

		public myPagerAdapter(FragmentManager fm, List<CategoryInfo> category) {
			super(fm);
			this.mCategory = category;
		}

		@Override
		public int getCount() {
			// The count includes the synthetic 精华 entry, so it is one more than the number of
			// server categories.
			return mCategory.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// For any position below the size, the modulo returns that same index.
			return mCategory.get(position % mCategory.size()).getName();
		}

		public Fragment getItem(int position) {
			mFraments = new DongTaiListFragment[mCategory.size()];
			return newInstance(position);
		}

		public DongTaiListFragment newInstance(int i) {
			Bundle args = new Bundle();
			// The cid is passed under "categoryId" and the name under "name"; the 精华 page gets cid
			// -1.
			args.putInt("categoryId", mCategory.get(i).getCid());
			args.putString("name", mCategory.get(i).getName());
			mFraments[i] = new DongTaiListFragment();
			mFraments[i].setArguments(args);
			return mFraments[i];
		}
	}

}
