/*
 * Shows an auto-rotating ad banner above a tab strip of dynamic-feed categories, each tab a
 * DongTaiListFragment. onCreate binds the views and starts two independent POST requests. The ad
 * response fills adData and starts timed page flips of the banner; the category response builds
 * the tab list with a fixed first entry and gives it to myPagerAdapter. Which tab opens first
 * depends on MyApplication's isOne and cid values and is applied by showRequestedCategory, either
 * from onResume once the pager has an adapter or from the category callback. A header button opens
 * a dialog whose two entries lead to release screens, or to login when the user is not logged in.
 */
package com.ixrelin.sharebar.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class LiveActivity extends BaseActivity implements View.OnClickListener {

	private TabPageIndicator tab;
	private myPagerAdapter adapter;
	private DongTaiListFragment[] mFraments;
	private ViewPager vp_fragment;
	private ViewPager index_vp;
	private String TAG = "TAG--IndexFragment";
	private List<CategoryInfo> categoryInfos = new ArrayList<>();
	private MyApplication app;
	private ImageView iv_index_fabu, iv_back;
	private EditText et_dynamic_search;
	/**
	 * Static, so it is shared by all instances; each successful ad response replaces it, and
	 * initVPData may append to it.
	 */
	private static List<AdInfo> adData = new ArrayList<>();
	private Dialog pdialog = null;
	private LinearLayout ll_point;
	/**
	 * One dot view per ad, in the same order as adData.
	 */
	private List<View> pointList = new ArrayList<>();// 轮播点集合

	@Override
	public void onResume() {
		super.onResume();
		// Until the categories have arrived the flag is left for their callback.
		if (vp_fragment.getAdapter() != null) {
			showRequestedCategory();
		}
	}

	private void showRequestedCategory() {
		// Runs only while isOne is set, and clears it at the end so a later onResume does not move
		// the tab again.
		if (MyApplication.isOne()) {
			Log.e(TAG, "执行了IndexFragment中得到动态分类数据");
			int position = -1;
			MyUtils.Loge(TAG, "需要显示的cid" + MyApplication.getCid());
			// For a positive cid the tab with a matching cid is chosen, the last match winning;
			// e.g. categories [-1, 5, 8] with cid 8 give position 2. cid is then reset to 0.
			if (MyApplication.getCid() > 0) {
				MyUtils.Loge(TAG, "分类个数" + categoryInfos.size());
				for (int i = 0; i < categoryInfos.size(); i++) {
					if (categoryInfos.get(i).getCid() == MyApplication.getCid()) {
						position = i;
					}
				}
				MyUtils.Loge(TAG, "当前位置为" + position);
				if (position > -1) {
					vp_fragment.setCurrentItem(position);
				}
				MyApplication.setCid(0);
			} else if (MyApplication.getCid() == -1) {
				vp_fragment.setCurrentItem(0);
			} else {
				Log.e(TAG, "设置为显示页的为精华");
				vp_fragment.setCurrentItem(0);
			}
			MyApplication.setIsOne(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler is static and outlives this activity; removing the runnable stops it from
		// rescheduling itself.
		handler.removeCallbacks(switchImageThread);// 停止轮播
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		app = getApplicationContext();
		initFindView();
		getAdData();
		getCategoryData();

	}

	private void initFindView() {
		et_dynamic_search = (EditText) findViewById(R.id.et_dynamic_search);
		et_dynamic_search.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_index_fabu = (ImageView) findViewById(R.id.iv_index_fabu);
		iv_index_fabu.setOnClickListener(this);

		tab = (TabPageIndicator) findViewById(R.id.indicator_category);
		index_vp = (ViewPager) findViewById(R.id.index_vp);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		vp_fragment = (ViewPager) findViewById(R.id.vp_fragment);

	}




	/**
	 * 轮播图数据
	 */
	private void getAdData() {
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("apid", "1") };

		OkHttpClientManager.postAsyn("https://app2.live-api.example:88/Api/Public/app/index.php?service=System.getAd", param, new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.Loge(TAG, "得到首页轮播图数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				// onDestroy has already removed the callbacks at this point, so a rotation posted
				// now would keep rescheduling itself.
				if (isDestroyed()) {
					return; // 已离开页面，不再开始轮播
				}

				MyUtils.Loge(TAG, "得到首页轮播图数据-请求成功,response=" + response.toString());

				Gson gson = new Gson();
				AdData ad = gson.fromJson(response.toString(), AdData.class);
				if (ad.code == 1) {
					// Replaces the static list reference with the parsed ads.
					adData = ad.data;
					initVPData();
				}
			}
		});
	}

	/**
	 * 有数据就初始化轮播图数据
	 */
	private void initVPData() {

		// A single ad is duplicated, so the banner has two entries and initViewPager attaches the
		// page-change listener, which it only does for more than one ad.
		if (adData.size() == 1) {
			AdInfo ai = new AdInfo(adData.get(0).getType(),adData.get(0).getPath(),adData.get(0).getLink(),adData.get(0).getCid());
			adData.add(ai);
		}
		initViewPager();
		initPointImg();
		// Removing first means repeated calls never queue this runnable twice.
		handler.removeCallbacks(switchImageThread);// 只留一个轮播任务
		handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);// 开始定时轮播图片
	}

	/**
	 * 初始化轮播点
	 */
	private void initPointImg() {

		// Old dots are cleared so that a repeated load does not add a second set.
		if (pointList.size() > 0) {
			pointList.clear();
		}
		if (ll_point.getChildCount() > 0) {
			ll_point.removeAllViews();
		}
		for (int i = 0; i < adData.size(); i++) {
			ImageView imView = new ImageView(this);
			// The first dot is highlighted because the pager starts at page 0.
			if (i == 0) {
				imView.setBackgroundResource(R.mipmap.point1);
			} else {
				imView.setBackgroundResource(R.mipmap.point);
			}
			pointList.add(imView);
			ll_point.addView(imView);
		}
	}

	private void initViewPager() {
		index_vp.setAdapter(new IndexAdapter(this, adData));
		index_vp.setCurrentItem(0);
		// Skipped when there are no ads; initVPData has already turned a single ad into two.
		if (adData.size() > 1) {
			index_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps currentItem in step with manual swipes, so the timer continues from
					// the page the user is on.
					currentItem = position;
					// Pages map to dots modulo the ad count: with 3 ads, page 4 highlights dot 1
					// and dims the dot of the previous page.
					pointList.get(position % adData.size()).setBackgroundResource(R.mipmap.point1);
					pointList.get(oldPosition % adData.size()).setBackgroundResource(R.mipmap.point);
					oldPosition = position;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	// 动态分类信息
	private void getCategoryData() {
		// The dialog is dismissed in both callbacks.
		MyUtils.showDialog_p(LiveActivity.this, "正在加载...");
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("flag", "1") };

		OkHttpClientManager.postAsyn("https://app2.live-api.example:88/Api/Public/app/index.php?service=Dynamic.getCategory", params, new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到动态分类数据-请求失败,request=" + request.toString() + "---失败原因=" + e.toString());

			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG, "得到动态分类数据-请求成功,response=" + response.toString());

				Gson gson = new Gson();
				CategoryData category = gson.fromJson(response.toString(), CategoryData.class);
				if (category.code == 1) {
					// myPagerAdapter keeps this same list reference, so it is cleared and refilled
					// rather than replaced.
					categoryInfos.clear();
					// A fixed first tab with cid -1 comes before the server categories, so index 0
					// is always this entry and server categories shift up by one.
					CategoryInfo bean = new CategoryInfo(-1, "精华", "", "0");
					categoryInfos.add(bean);
					categoryInfos.addAll(category.data);
					// 初始化TAB
					initPagerTap();
					// 打开时要显示的分类：onResume 时分类还没到，到了再选
					showRequestedCategory();
				}
			}
		});
	}

	private void initPagerTap() {
		adapter = new myPagerAdapter(getSupportFragmentManager(), categoryInfos);
		// The indicator builds its tabs from the pager's adapter, so it is bound after setAdapter.
		vp_fragment.setAdapter(adapter);
		tab.setVisibility(View.VISIBLE);
		tab.setViewPager(vp_fragment);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.et_dynamic_search:
			Intent i = new Intent(this, SearchActivity.class);
			i.putExtra("flag", 1);
			startActivity(i);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_index_fabu:
			showDialog();
			break;
		// These ids belong to the views inside the dialog built by showDialog, so pdialog is set
		// whenever these cases run; the login check chooses between the release screen and
		// LoginActivity.
		case R.id.ll_dynamic:
			if (app.getisLogin()) {
				if (pdialog != null) {
					pdialog.dismiss();
				}
				//动态广场
				skipActivity(this, ReleaseDynamicActivity.class, null);

			} else {
				MyUtils.showToast(this, "对不起，您还未登录！");
				skipActivity(LiveActivity.this, LoginActivity.class, null);
				pdialog.dismiss();
			}
			break;

		case R.id.ll_money:
			if (app.getisLogin()) {

				pdialog.dismiss();
				//发布赏金
				skipActivity(this, ReleaseMoneyActivity.class, null);

			} else {

				MyUtils.showToast(this, "对不起，您还未登录！");
				skipActivity(LiveActivity.this, LoginActivity.class, null);
				pdialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Static handler shared by all instances; handleMessage handles no message, and the handler is
	 * used here only to post the rotation runnable.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
	/**
	 * Static counters: currentItem is the page the next tick advances from, and oldPosition is the
	 * last selected page, whose dot gets dimmed.
	 */
	private static int currentItem = 0;
	private static int oldPosition = 0;

	private Runnable switchImageThread = new Runnable() {
		@Override
		public void run() {
			// 轮播图片
			currentItem++;
			index_vp.setCurrentItem(currentItem);
			handler.postDelayed(this, Contants.PIC_SWITCH_TIME);
		}
	};


	/**
	 * 发布选择弹出窗口
	 */
	public void showDialog() {

		// Any earlier dialog is dismissed and dropped, so every call builds a fresh one and the
		// following null check always passes.
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
		if (pdialog == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_fabu_dynamic, null);
			LinearLayout ll_dynamic = (LinearLayout) v.findViewById(R.id.ll_dynamic);
			ll_dynamic.setOnClickListener(this);

			LinearLayout ll_money = (LinearLayout) v.findViewById(R.id.ll_money);
			ll_money.setOnClickListener(this);

			// The same animation is set on both entries so they enter together.
			Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.down);

			ll_dynamic.setAnimation(enterAnimation);
			ll_money.setAnimation(enterAnimation);

			// Both entries send their clicks to this activity's onClick.
			pdialog = new Dialog(this, R.style.loading_dialog);
			pdialog.setContentView(v);

			if (!pdialog.isShowing()) {
				pdialog.show();
			}
		}
	}

	class myPagerAdapter extends FragmentPagerAdapter {

		List<CategoryInfo> mCategory;

		public myPagerAdapter(FragmentManager fm, List<CategoryInfo> mCategory) {
			super(fm);
			this.mCategory = mCategory;
		}

		@Override
		public int getCount() {
			// Follows the shared categoryInfos list.
			return mCategory.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCategory.get(position % mCategory.size()).getName();
		}

		@Override
		public Fragment getItem(int position) {

			// Each call allocates a new array sized to the category count, and newInstance stores
			// the fragment it builds at index i.
			mFraments = new DongTaiListFragment[mCategory.size()];
			return newInstance(position);
		}

		public DongTaiListFragment newInstance(int i) {

			Bundle args = new Bundle();
			// Category id and name are passed as fragment arguments; the fixed first tab gets cid
			// -1.
			args.putInt("categoryId", mCategory.get(i).getCid());
			args.putString("name", mCategory.get(i).getName());
			mFraments[i] = new DongTaiListFragment();
			mFraments[i].setArguments(args);
			return mFraments[i];
		}

	}

}
