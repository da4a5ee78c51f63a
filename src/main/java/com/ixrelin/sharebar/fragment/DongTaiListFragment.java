/*
 * Shows a pull-to-refresh list of posts for one category tab, picking one of three feeds from the
 * categoryId argument and one of two request variants from the login state. onCreateView reads the
 * arguments and wires up the list. onResume and the pull gestures call lazyLoad, which runs only
 * once the view is built and while the fragment is visible, and hands the page to one of six
 * loaders. Each loader POSTs a request for ten items; page 1 replaces the backing list and builds
 * a fresh adapter, while later pages append and refresh. The shared page field holds the last page
 * requested and is rolled back when a later page fails.
 */
package com.ixrelin.sharebar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.DynamicDetailsActivity;
import com.ixrelin.sharebar.adapter.DongTaiListAdapter;
import com.ixrelin.sharebar.adapter.TreasureCircleAdapter;
import com.ixrelin.sharebar.model.DynamicData;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.model.TreasureCircleData;
import com.ixrelin.sharebar.model.TreasureCircleInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个分类下的推荐动态页面
 */
public class DongTaiListFragment extends LazyFragment {
	/**
	 * Log tag passed to MyUtils.Loge and Log.e throughout this class.
	 */
	private String TAG = "TAG--DongTaiListFragment";

	/**
	 * Host activity, cast once in onCreate; used as the context for dialogs, toasts, adapters and
	 * detail intents, so the host must be a BaseActivity.
	 */
	private BaseActivity baseActivity;

	/**
	 * Adapter for the ordinary category feed (categoryId > 1), built with mode 2 over dynamicInfo;
	 * it stays null until a successful response first arrives.
	 */
	private DongTaiListAdapter adapter;

	// 动态的下拉刷新布局
	private PullToRefreshListView lv_dynamic_list;

	// 如果没有数据，就显示没有数据
	private LinearLayout ll_nodata;

	// 某个分类的id
	private int categoryId;

	/**
	 * Sent as the categoryid parameter only for the categoryId == 1 feed; it defaults to an empty
	 * string when the argument is absent, while other feeds send categoryId itself.
	 */
	private String cfqId;

	// 动态集合
	private List<DynamicInfo> dynamicInfo = new ArrayList<DynamicInfo>();

	// 当前页数
	private int page = 1;

	/**
	 * Application object, used for the login state, the logged-in uid and as the context for date
	 * formatting.
	 */
	private MyApplication app;

	private View mView;

	/**
	 * Backing rows for the categoryId == 1 feed; a page-1 success replaces this reference with the
	 * server's list.
	 */
	private List<TreasureCircleInfo> treasureCircleInfos = new ArrayList<TreasureCircleInfo>();

	/**
	 * Adapter over treasureCircleInfos; a new one is built on every page-1 success, because the
	 * list reference changes.
	 */
	private TreasureCircleAdapter treasureAdapter;
	
	/**
	 * Adapter for the categoryId == -1 feed, built with mode 1. It shares dynamicInfo with the
	 * category-feed adapter, which works because one fragment instance only ever shows one feed.
	 */
	private DongTaiListAdapter jingHuaAdapter;
	/**
	 * Set in onCreateView; lazyLoad checks it so that no request can touch lv_dynamic_list before
	 * findViewById has run.
	 */
	private boolean isPrepared;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is cast immediately, so attaching this fragment to any other activity
		// fails here.
		baseActivity = (BaseActivity) getActivity();
		// getApplicationContext on BaseActivity is assigned to a MyApplication field, so the
		// app-wide state is read through that type.
		app = baseActivity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_dong_tai_list, container, false);
		// 获取从点进这个fragment而传过来的分类数据
		if (getArguments() != null) {
			String name = getArguments().getString("name");
			// If no arguments arrive, categoryId stays 0, and getDynamicListData then matches no
			// branch and sends no request.
			categoryId = getArguments().getInt("categoryId");

			cfqId = getArguments().getString("cfqId", "");
			
			MyUtils.Loge(TAG, "分类的名字：" + "" + name);
			MyUtils.Loge(TAG, "分类的id：" + "" + categoryId);
		}
		
		// lazyLoad is first called from onResume, which follows onCreateView, so by then the views
		// below have been found.
		isPrepared = true;
		
		initFindView(mView);
		
		// 给下拉刷新设置提示文本
		initListViewTipText();
		// 设置刷新时间
		setUpdateTime(lv_dynamic_list);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1, so returning from the detail screen resets paging and
		// rebuilds the list from scratch.
		lazyLoad(1);
	}

	@Override
	protected void lazyLoad(int page) {
		if(isPrepared && isVisible) {
			// The field is updated only when a load actually runs; the failure callbacks later
			// roll it back for pages above 1.
			this.page = page;
			getDynamicListData(page);
		}
	}

	/**
	 * 获取动态信息列表数据
	 */
	private void getDynamicListData(final int page) {
		// 如果是分类id为1，即财富圈的时候
		if (categoryId == 1) {
			// 如果是登录状态
			if (app.getisLogin()) {
				// 获取登录后的财富圈数据
				getMoneyData(page);
				// 如果是没有登录
			} else {
				// 获取未登录的初始化财富圈
				getNOMoneyData(page);
				
			}

		} else if (categoryId > 1) {
			// 如果是登录状态
			if (app.getisLogin()) {
				// Category feeds send their own numeric categoryId and type "list", and the uid
				// comes from the login user; the logged-out branch sends a fixed uid instead.
				getLoginData(page);
				// 如果是没有登录
			} else {
				/************** 对于未登录的用户，如果是进入各个分类的推荐页面 **************/
				getNoLoginData(page);
			}
			/** 获取精华帖 **/
		} else if (categoryId == -1) {

			// 如果是登录状态
			if (app.getisLogin()) {
				// 获取登录后的精华帖数据
				getJingHuaData(page);
				// 如果是没有登录
			} else {
				// 获取未登录的精华帖数据
				getNoLoginJingHuaData(page);
			}

		}
	}

	/** 获取未登录的初始化财富圈 **/
	private void getNOMoneyData(final int page) {

		// The progress dialog is dismissed in both callbacks, so every path that ends the request
		// also closes it.
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("type", "cfq"), new OkHttpClientManager.Param("pageno", "" + page),
				new OkHttpClientManager.Param("uid", "99"), new OkHttpClientManager.Param("pagesize", "10"),
				new OkHttpClientManager.Param("categoryid", cfqId) };

		// Requests 10 items per page with type "cfq". The same endpoint serves all six loaders,
		// which differ only in their parameters.
		OkHttpClientManager.postAsyn("https://api.dongtai.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist",
				params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				// Ends the header or footer spinner that the pull gesture started; without it the
				// list would stay in its refreshing state.
				lv_dynamic_list.onRefreshComplete();
				// Example: after page 2 loads, a pull-up sets page to 3; if that request fails,
				// page returns to 2, so the next pull-up asks for 3 again.
				if (page > 1) DongTaiListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG,
						"得到未登录时的财富圈数据-请求失败=" + request.toString() + "---错误原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				MyUtils.Loge(TAG,
						"得到未登录时的财富圈数据-请求成功=" + response.toString());

				Gson gson = new Gson();
				TreasureCircleData treasure = gson.fromJson(response.toString(), TreasureCircleData.class);

				// A code of 1 counts as success; any other code carries a message in msg.
				if (treasure.code == 1) {
					// 如果是上拉加载更多
					if (page > 1) {
						treasureCircleInfos.addAll(treasure.data);
						// The adapter can still be null here if page 1 never succeeded before a
						// pull-up, so the list is built instead of refreshed.
						if (treasureAdapter == null) {
							initTreasureCircleList();
						} else {
							treasureAdapter.refresh();
						}
					}
					// 如果是下拉初始化数据和显示
					if (page == 1) {
						// The field then points to the server's list, so initTreasureCircleList
						// builds a new adapter over it rather than refreshing the old one.
						treasureCircleInfos.clear();
						treasureCircleInfos = treasure.data;
						initTreasureCircleList();
					}

				} else {
					// A failure code on a later page leaves the rows already shown; only a failed
					// first page switches to the empty-data layout.
					if (page == 1) {
						lv_dynamic_list.setVisibility(View.INVISIBLE);
						ll_nodata.setVisibility(View.VISIBLE);

						MyUtils.showToast(baseActivity, treasure.msg);
					}
				}

			}
		});

	}

	/**
	 * 如果是登录状态
	 * 
	 * 获取财富圈的动态数据
	 */
	private void getMoneyData(final int page) {
		MyUtils.showDialog_p(baseActivity, "正在加载...");

		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("type", "cfq"), new OkHttpClientManager.Param("pageno", "" + page),
				new OkHttpClientManager.Param("pagesize", "10"),
				new OkHttpClientManager.Param("uid", "" + app.getLoginUser().getUid()),
				new OkHttpClientManager.Param("categoryid", cfqId) };

		OkHttpClientManager.postAsyn("https://api.dongtai.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist",
				params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				if (page > 1) DongTaiListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG,
						"得到财富圈数据-请求失败=" + request.toString() + "---错误原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				MyUtils.Loge(TAG,
						"得到财富圈数据-请求成功=" + response.toString());
				Gson gson = new Gson();
				TreasureCircleData treasure = gson.fromJson(response.toString(), TreasureCircleData.class);

				if (treasure.code == 1) {
					// 如果是上拉加载更多
					if (page > 1) {
						treasureCircleInfos.addAll(treasure.data);
						if (treasureAdapter == null) {
							initTreasureCircleList();
						} else {
							treasureAdapter.refresh();
						}
					}
					// 如果是下拉初始化数据和显示
					if (page == 1) {
						treasureCircleInfos.clear();
						treasureCircleInfos = treasure.data;
						initTreasureCircleList();
					}

				} else {
					// Same handling as the logged-out variant: the empty view and toast appear
					// only for the first page.
					if(page == 1) {
						MyUtils.showToast(baseActivity, treasure.msg);
						lv_dynamic_list.setVisibility(View.INVISIBLE);
						ll_nodata.setVisibility(View.VISIBLE);
					}
				}

			}
		});

	}

	/** 初始化财富圈列表 **/
	private void initTreasureCircleList() {

		// 有数据时候显示
		lv_dynamic_list.setVisibility(View.VISIBLE);
		// Reverses the empty-data state that an earlier failed first page may have set.
		ll_nodata.setVisibility(View.GONE);

		treasureAdapter = new TreasureCircleAdapter(baseActivity, treasureCircleInfos);
		lv_dynamic_list.setAdapter(treasureAdapter);

		Log.e(TAG, "当前显示第几条财富圈" + MyApplication.position);
		// Selection is set on the inner ListView that getRefreshableView returns; it scrolls to
		// the position stored in MyApplication.
		lv_dynamic_list.getRefreshableView().setSelection(MyApplication.position);

		// Resets the shared position to 1 after use, so later rebuilds do not jump back to the
		// same row.
		MyApplication.setPosition(1);

	}

	/**
	 * 1、得到未登录时的精华帖数据 2、初始化未登录时精华帖列表 3、跳转到精华帖详情页面
	 */
	private void getNoLoginJingHuaData(int page) {

		MyUtils.showDialog_p(baseActivity, "正在加载...");

		// Type "list" with isrecommend 1 and no categoryid asks for the recommended feed across
		// categories, with the same fixed uid as the other logged-out requests.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("type", "list"), new OkHttpClientManager.Param("pageno", "" + page),
				new OkHttpClientManager.Param("pagesize", "10"), new OkHttpClientManager.Param("uid", "99"),
				new OkHttpClientManager.Param("isrecommend", "1") };

		OkHttpClientManager.postAsyn("https://api.dongtai.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist",
				params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				if (page > 1) DongTaiListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG,
						"得到未登录时精华帖的动态列表-请求失败,request=" + request.toString() + "--e=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				MyUtils.Loge(TAG,
						"得到未登录时精华帖的动态列表-请求成功,response=" + response.toString());

				Gson gson = new Gson();
				DynamicData dynamic = gson.fromJson(response.toString(), DynamicData.class);

				// The success path mirrors the categoryId == 1 loaders but fills dynamicInfo and
				// jingHuaAdapter.
				if (dynamic.code == 1) {

					// 如果是上拉加载更多
					if (page > 1) {
						dynamicInfo.addAll(dynamic.data);
						if (jingHuaAdapter == null) {
							initJingHuaList();
						} else {
							jingHuaAdapter.refresh();
						}
					}
					// 如果是下拉初始化数据和显示
					if (page == 1) {
						dynamicInfo.clear();
						dynamicInfo = dynamic.data;
						initJingHuaList();
					}
				} else {
					if(page == 1) {
						lv_dynamic_list.setVisibility(View.INVISIBLE);
						MyUtils.showToast(baseActivity, dynamic.msg);
						ll_nodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	/**
	 * 如果是登录后的 1、得到登陆后的精华帖数据 2、展示登陆后精华帖
	 */
	private void getJingHuaData(int page) {

		// No progress dialog is shown on this path, and neither callback dismisses one; only the
		// pull spinner is ended.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("type", "list"), new OkHttpClientManager.Param("pageno", "" + page),
				new OkHttpClientManager.Param("pagesize", "10"),
				new OkHttpClientManager.Param("uid", "" + app.getLoginUser().getUid()),
				new OkHttpClientManager.Param("isrecommend", "1") };

		OkHttpClientManager.postAsyn("https://api.dongtai.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist",
				params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				lv_dynamic_list.onRefreshComplete();
				if (page > 1) DongTaiListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG,
						"得到登陆后精华动态列表-请求失败,request=" + request.toString() + "--失败原因=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				lv_dynamic_list.onRefreshComplete();
				if (response.toString() != null) {

					MyUtils.Loge(TAG,
							"得到登陆后精华动态列表-请求成功,response=" + response.toString());

					Gson gson = new Gson();
					DynamicData dynamic = gson.fromJson(response.toString(), DynamicData.class);

					// On success, page 1 replaces dynamicInfo and rebuilds the list, while later
					// pages append and refresh jingHuaAdapter.
					if (dynamic.code == 1) {
						// 如果是上拉加载更多
						if (page > 1) {
							dynamicInfo.addAll(dynamic.data);
							if (jingHuaAdapter == null) {
								initJingHuaList();
							} else {
								jingHuaAdapter.refresh();
							}
						}
						// 如果是下拉初始化数据和显示
						if (page == 1) {
							dynamicInfo.clear();
							dynamicInfo = dynamic.data;
							initJingHuaList();
						}
					} else {
						if(page == 1) {
							MyUtils.showToast(baseActivity, dynamic.msg);
							lv_dynamic_list.setVisibility(View.INVISIBLE);
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		});
	}

	/** 初始化精华帖列表 **/
	private void initJingHuaList() {

		// 有数据时候显示
		lv_dynamic_list.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);

		// The third argument, 1, sets this adapter apart from the category feed's adapter, which
		// is built with 2.
		jingHuaAdapter = new DongTaiListAdapter(baseActivity, dynamicInfo, 1);
		lv_dynamic_list.setAdapter(jingHuaAdapter);
		
		// The listener is set again on every rebuild and replaces the previous one; it reads
		// dynamicInfo at click time, so it always sees the current list.
		lv_dynamic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The clicked position is one higher than the data index; for example, position 1
				// maps to dynamicInfo index 0.
				int did = dynamicInfo.get(position - 1).getDid();
				MyUtils.Loge(TAG, "点进入的动态id为" + did);

				Intent intent = new Intent(baseActivity, DynamicDetailsActivity.class);
				intent.putExtra("did", did);

				// Both feeds open the detail screen with flag 1 along with the post id.
				intent.putExtra("flag", 1);
				startActivity(intent);

			}
		});

	}

	/**
	 * 如果是未登录时的列表数据
	 */
	private void getNoLoginData(int page) {
		MyUtils.showDialog_p(baseActivity, "正在加载...");

		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("type", "list"), new OkHttpClientManager.Param("pageno", "" + page),
				new OkHttpClientManager.Param("pagesize", "10"), new OkHttpClientManager.Param("uid", "99"),
				new OkHttpClientManager.Param("categoryid", "" + categoryId) };

		OkHttpClientManager.postAsyn("https://api.dongtai.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist",
				params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				if (page > 1) DongTaiListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG,
						"得到未登录时的动态列表-请求失败,request=" + request.toString() + "--e=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				MyUtils.Loge(TAG,
						"得到未登录时的动态列表-请求成功,response=" + response.toString());

				Gson gson = new Gson();
				DynamicData dynamic = gson.fromJson(response.toString(), DynamicData.class);

				// A code of 1 with page 1 replaces the list; with a later page it appends to
				// dynamicInfo and refreshes adapter, or builds it if no first page ever succeeded.
				if (dynamic.code == 1) {
					// 如果是上拉加载更多
					if (page > 1) {
						dynamicInfo.addAll(dynamic.data);
						if (adapter == null) {
							initDynamicList();
						} else {
							adapter.refresh();
						}
					}
					// 如果是下拉初始化数据和显示
					if (page == 1) {
						dynamicInfo.clear();
						dynamicInfo = dynamic.data;
						initDynamicList();
					}
				} else {
					if(page == 1) {
						MyUtils.showToast(baseActivity, dynamic.msg);
						lv_dynamic_list.setVisibility(View.INVISIBLE);
						ll_nodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 如果是登录时的列表数据
	 */
	private void getLoginData(int page) {
		// Differs from getNoLoginData only in sending the logged-in user's uid; app.getLoginUser()
		// is read here, on the calling thread, before the request is queued.
		MyUtils.showDialog_p(baseActivity, "正在加载...");

		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("type", "list"), new OkHttpClientManager.Param("pageno", "" + page),
				new OkHttpClientManager.Param("pagesize", "10"),
				new OkHttpClientManager.Param("uid", "" + app.getLoginUser().getUid()),
				new OkHttpClientManager.Param("categoryid", "" + categoryId) };

		OkHttpClientManager.postAsyn("https://api.dongtai.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist",
				params, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				if (page > 1) DongTaiListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG,
						"得到登录后的动态列表-请求失败,request=" + request.toString() + "--e=" + e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_dynamic_list.onRefreshComplete();
				MyUtils.Loge(TAG,
						"得到登录后的动态列表-请求成功,response=" + response.toString());

				Gson gson = new Gson();
				DynamicData dynamic = gson.fromJson(response.toString(), DynamicData.class);

				if (dynamic.code == 1) {
					// 如果是上拉加载更多
					if (page > 1) {
						dynamicInfo.addAll(dynamic.data);
						if (adapter == null) {
							initDynamicList();
						} else {
							adapter.refresh();
						}
					}
					// 如果是下拉初始化数据和显示
					if (page == 1) {
						dynamicInfo.clear();
						dynamicInfo = dynamic.data;
						initDynamicList();
					}
				} else {
					if(page == 1) {
						MyUtils.showToast(baseActivity, dynamic.msg);
						lv_dynamic_list.setVisibility(View.INVISIBLE);
						ll_nodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Builds a new category-feed adapter over the current dynamicInfo, makes the list visible and
	 * opens the detail screen on a tap.
	 */
	private void initDynamicList() {
		// 有数据时候显示
		lv_dynamic_list.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);

		adapter = new DongTaiListAdapter(baseActivity, dynamicInfo, 2);
		lv_dynamic_list.setAdapter(adapter);
		lv_dynamic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Same offset as in initJingHuaList: the tapped position minus one is the index
				// into dynamicInfo.
				int did = dynamicInfo.get(position - 1).getDid();
				MyUtils.Loge(TAG, "点进入的动态id为" + did);

				Intent intent = new Intent(baseActivity, DynamicDetailsActivity.class);
				intent.putExtra("did", did);

				intent.putExtra("flag", 1);
				
				startActivity(intent);
			}
		});

	}

	private void initFindView(View mView) {
		ll_nodata = (LinearLayout) mView.findViewById(R.id.ll_nodata);
		lv_dynamic_list = (PullToRefreshListView) mView.findViewById(R.id.lv_dynamic_list);
		// 设置下拉刷新的模式 同时可以下拉和上拉
		lv_dynamic_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 给某个列表设置刷新关联刷新监听器
		lv_dynamic_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 当下拉刷新时
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// lazyLoad(1) already sets page to 1 when it runs; the next line also resets the
				// field when lazyLoad skips the load because the fragment is hidden.
				lazyLoad(1);
				page = 1;
			}

			// 当上拉列表时
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The increment happens before the visibility check, so a pull-up while hidden
				// still advances page even though no request is sent.
				page++;
				lazyLoad(page);
			}
		});
	}

	/**
	 * 给PuLLToRefresh设置提示文本
	 */
	private void initListViewTipText() {
		// 得到下拉的控件
		ILoadingLayout startLabels = lv_dynamic_list.getLoadingLayoutProxy(true, false);
		// 下拉刷新
		startLabels.setPullLabel("下拉刷新动态...");
		// 放开刷新
		startLabels.setReleaseLabel("放开立即刷新动态...");
		// 正在刷新
		startLabels.setRefreshingLabel("正在刷新动态...");

		// 得到上拉的控件
		ILoadingLayout endLabels = lv_dynamic_list.getLoadingLayoutProxy(false, true);
		// Footer labels for the pull-up paging gesture; the block above sets the matching header
		// labels.
		endLabels.setPullLabel("上拉加载更多动态...");
		endLabels.setReleaseLabel("放开加载更多动态...");
		endLabels.setRefreshingLabel("正在加载动态...");

	}

	/**
	 * 设置刷新时间
	 * 
	 * @param refreshView
	 */
	private void setUpdateTime(PullToRefreshBase refreshView) {
		// The label shows the abbreviated date and time and is set once, when the view is created;
		// nothing in this class updates it after later refreshes.
		String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 设置刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
}
