/*
 * Builds the home screen. View creation inflates a themed layout and fires two asynchronous
 * requests: one loads banner ads into an auto-advancing image pager with dot indicators, and one
 * loads categories into a tabbed pager of DongTaiListFragment pages headed by a synthetic 精华
 * entry. onResume can jump to a category chosen elsewhere, passed through MyApplication's cid and
 * isOne values. Ads, pager positions, the timer handler and the publish dialog are static, so they
 * are shared across instances. The publish button opens a dialog whose two entries lead to login
 * or to a release screen, depending on login state.
 */
package com.ixrelin.sharebar.fragment;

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
import com.ixrelin.sharebar.activity.ReleaseDynamicActivity;
import com.ixrelin.sharebar.activity.ReleaseMoneyActivity;
import com.ixrelin.sharebar.activity.SearchActivity;
import com.ixrelin.sharebar.adapter.IndexAdapter;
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
 * 首页
 * 
 */
public class IndexFragment extends Fragment implements View.OnClickListener {

	/**
	 * Reallocated to the category count on every getItem call and filled only at the index
	 * newInstance is asked for.
	 */
	private DongTaiListFragment[] mFraments;
	private myPagerAdapter adapter;
	private TabPageIndicator tab;
	private String TAG = "TAG--IndexFragment";

	private View mView;
	private MyApplication app;
	private EditText et_dynamic_search;
	private ImageView iv_index_fabu;

	// 轮播图指示点容器
	private LinearLayout ll_point;
	/**
	 * Index i matches page i of vp_fragment; after a successful load, slot 0 is the 精华 entry with
	 * cid -1.
	 */
	private List<CategoryInfo> categoryInfos = new ArrayList<>();
	/**
	 * Holds one dot per ad, in ad order; onPageSelected indexes it by position modulo
	 * adInfo.size().
	 */
	private List<View> pointList = new ArrayList<>();
	private ViewPager vp_fragment;
	private BaseActivity baseActivity;
	/**
	 * Static, so it is shared by every instance; showDialog replaces it, and the two dialog
	 * entries dismiss it.
	 */
	private static Dialog pdialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = (BaseActivity) getActivity();
		// Typed as MyApplication because onClick calls getisLogin on it.
		app = baseActivity.getApplicationContext();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isOne works as a one-shot request to pick a tab; it is cleared at the end, so later
		// resumes keep the current tab.
		if (MyApplication.isOne()) {
			Log.e(TAG, "执行了IndexFragment中得到动态分类数据");
			int position = -1;
			MyUtils.Loge(TAG, "需要显示的cid" + MyApplication.getCid());
			// The loop keeps the last match. Example: categories [-1, 5, 8] with cid 8 give
			// position 2. An unmatched cid leaves -1 and the pager does not move; cid is reset to
			// 0 either way.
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

		// 统计百度统计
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
		// handler is static and outlives the view, so without this the runnable would keep
		// re-posting against the old pager.
		handler.removeCallbacks(switchImageThread);// 轮播随页面一起停，新页面的广告数据回来后再开始
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The StyledIndicators theme is what the TabPageIndicator in fragment_index takes its
		// style attributes from.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
		// clone the inflater using the ContextThemeWrapper
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		mView = localInflater.inflate(R.layout.fragment_index, container, false);
		// The views must be bound before either request starts, because both callbacks write into
		// them.
		initFindView(mView);
		getAdData();// 得到广告数据
		getCategoryData();// 得到分类数据
		return mView;
	}

	/**
	 * 初始化控件
	 */
	private void initFindView(View mView) {
		et_dynamic_search = (EditText) mView.findViewById(R.id.et_dynamic_search);
		et_dynamic_search.setOnClickListener(this);
		iv_index_fabu = (ImageView) mView.findViewById(R.id.iv_index_fabu);
		iv_index_fabu.setOnClickListener(this);

		tab = (TabPageIndicator) mView.findViewById(R.id.indicator_category);
		index_vp = (ViewPager) mView.findViewById(R.id.index_vp);
		ll_point = (LinearLayout) mView.findViewById(R.id.ll_point);
		vp_fragment = (ViewPager) mView.findViewById(R.id.vp_fragment);
	}

	// =========================获得广告数据======================================
	private static List<AdInfo> adInfo = new ArrayList<>();

	/**
	 * 获得广告数据
	 */
	private void getAdData() {
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("apid", "1") };
		OkHttpClientManager.postAsyn("https://app2.server.example:88/Api/Public/app/index.php?service=System.getAd", param,
				new OkHttpClientManager.ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.Loge(TAG, "得到首页轮播图数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.Loge(TAG, "得到首页轮播图数据-请求成功,response=" + response.toString());
				Gson gson = new Gson();
				AdData ad = gson.fromJson(response.toString(), AdData.class);
				// Any other code keeps the previous ad list and carousel; the error path only
				// logs.
				if (ad.code == 1) {
					adInfo = ad.data;
					initVPData();
				}
			}
		});
	}

	private void initVPData() {
		// A single ad is copied into a second entry (same type, path, link and cid), so the
		// carousel has two pages and the page listener below gets attached.
		if (adInfo.size() == 1) {
			AdInfo info = new AdInfo(adInfo.get(0).getType(), adInfo.get(0).getPath(), adInfo.get(0).getLink(),
					adInfo.get(0).getCid());
			adInfo.add(info);
		}
		// Adapter and listener are set first, then dots are rebuilt to the new size, then the
		// timer is reset so only one switch task stays posted.
		initViewPager();
		initPointImg();
		// 轮播图图片自动切换
		handler.removeCallbacks(switchImageThread);// 只留一个轮播任务
		handler.postDelayed(switchImageThread, Contants.PIC_SWITCH_TIME);
	}

	/**
	 * 设置ViewPager图片的点
	 */
	private void initPointImg() {
		// Old dots are cleared so that a repeated load does not stack a second set.
		if (pointList.size() > 0) {
			pointList.clear();
		}
		if (ll_point.getChildCount() > 0) {
			ll_point.removeAllViews();
		}
		for (int i = 0; i < adInfo.size(); i++) {
			ImageView imView = new ImageView(baseActivity);
			// The first dot starts highlighted to match setCurrentItem(0) in initViewPager.
			if (i == 0) {
				imView.setBackgroundResource(R.mipmap.point1);
			} else {
				imView.setBackgroundResource(R.mipmap.point);
			}
			pointList.add(imView);
			ll_point.addView(imView);
		}
	}

	/**
	 * Belongs to this fragment's view, so an earlier view's answer or timer never reaches it.
	 */
	private ViewPager index_vp;

	/**
	 * 初始化ViewPager组件
	 */
	private void initViewPager() {
		index_vp.setAdapter(new IndexAdapter(baseActivity, adInfo));
		index_vp.setCurrentItem(0);
		// With zero ads or one ad no listener is attached, so the dots never change.
		if (adInfo.size() > 1) {
			index_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentItem = position;
					// Example: with 3 ads, selecting page 4 lights dot 1 and dims the dot at
					// oldPosition % 3.
					pointList.get(position % adInfo.size()).setBackgroundResource(R.mipmap.point1);
					pointList.get(oldPosition % adInfo.size()).setBackgroundResource(R.mipmap.point);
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

	// 当前轮播页
	private static int currentItem = 0;
	// 上一张轮播页
	private static int oldPosition = 0;
	// Handler：用于轮播图定时切换
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	/**
	 * Each run moves forward one page and posts itself again, so the carousel runs until
	 * removeCallbacks in onDestroyView or initVPData.
	 */
	private Runnable switchImageThread = new Runnable() {
		@Override
		public void run() {
			currentItem++;
			index_vp.setCurrentItem(currentItem);
			handler.postDelayed(this, Contants.PIC_SWITCH_TIME);
		}
	};

	// ===========获得分类数据=====================================================
	/**
	 * 得到分类数据
	 */
	private void getCategoryData() {
		// Both callbacks dismiss this dialog, so it closes on success and on a failed request.
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("flag", "1") };
		OkHttpClientManager.postAsyn("https://app2.server.example:88/Api/Public/app/index.php?service=Dynamic.getCategory",
				params, new OkHttpClientManager.ResultCallback<JsonElement>() {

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
							// Clearing first keeps a repeated load from duplicating tabs.
							// Inserting 精华 with cid -1 before the server list makes it page 0,
							// which onResume relies on.
							categoryInfos.clear();
							CategoryInfo info = new CategoryInfo(-1, "精华", "", "0");
							categoryInfos.add(info);
							categoryInfos.addAll(category.data);
							initPagerTap();
						}

					}
				});
	}

	/**
	 * 初始化分类
	 */
	private void initPagerTap() {
		// The adapter holds categoryInfos itself rather than a copy, and the pages are nested in
		// this fragment, so they use the child fragment manager.
		adapter = new myPagerAdapter(getChildFragmentManager(), categoryInfos);
		vp_fragment.setAdapter(adapter);
		tab.setVisibility(View.VISIBLE);
		// The indicator takes its tab titles from the adapter's getPageTitle, so the adapter must
		// be set first.
		tab.setViewPager(vp_fragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_dynamic_search:
			// 搜索
			Intent i = new Intent(baseActivity, SearchActivity.class);
			i.putExtra("flag", 1);
			startActivity(i);
			break;
		case R.id.iv_index_fabu:
			// 动态
			showDialog();
			break;
		// ll_dynamic and ll_money live in the dialog from showDialog, which registers this
		// fragment as their listener. Each branch dismisses pdialog; a logged-out user goes to
		// LoginActivity instead of the release screen.
		case R.id.ll_dynamic:
			// 发动态
			if (!app.getisLogin()) {
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
				pdialog.dismiss();
			} else {
				pdialog.dismiss();
				baseActivity.skipActivity(baseActivity, ReleaseDynamicActivity.class, null);
			}
			break;
		case R.id.ll_money:
			// 花钱帮我
			if (!app.getisLogin()) {
				MyUtils.showToast(baseActivity, "对不起，您还未登录！");
				baseActivity.skipActivity(baseActivity, LoginActivity.class, null);
				pdialog.dismiss();
			} else {
				pdialog.dismiss();
				baseActivity.skipActivity(baseActivity, ReleaseMoneyActivity.class, null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Maps each category to one DongTaiListFragment page; the count and titles come from the
	 * shared category list.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {
		List<CategoryInfo> mCategory;

		public myPagerAdapter(FragmentManager fm, List<CategoryInfo> category) {
			super(fm);
			this.mCategory = category;
		}

		@Override
		public int getCount() {
			return mCategory.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCategory.get(position % mCategory.size()).getName();
		}

		@Override
		public Fragment getItem(int position) {
			// Because of this reallocation, the array holds only the most recently created page.
			mFraments = new DongTaiListFragment[mCategory.size()];
			return newInstance(position);
		}

		/**
		 * Passes categoryId (the cid, -1 for 精华) and name as fragment arguments.
		 */
		public DongTaiListFragment newInstance(int i) {
			Bundle args = new Bundle();
			args.putInt("categoryId", mCategory.get(i).getCid());
			args.putString("name", mCategory.get(i).getName());
			mFraments[i] = new DongTaiListFragment();
			mFraments[i].setArguments(args);
			return mFraments[i];
		}

	}

	public void showDialog() {
		// An existing dialog is dismissed and dropped first, so the null check below always passes
		// and each call builds a fresh dialog.
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
		if (pdialog == null) {
			View v = LayoutInflater.from(baseActivity).inflate(R.layout.item_fabu_dynamic, null);
			LinearLayout dynamic = (LinearLayout) v.findViewById(R.id.ll_dynamic);
			dynamic.setOnClickListener(this);
			LinearLayout money = (LinearLayout) v.findViewById(R.id.ll_money);
			money.setOnClickListener(this);

			// Both entries share this one Animation instance.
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
