/*
 * Shows the logged-in user's team sales records in a pull-to-refresh list, 20 per page.
 * initFindView creates and attaches the adapter and the pull listeners before the first request.
 * getGongdanData fetches one page: a page-1 response clears the adapter first, and each non-empty
 * page is appended to both mDatas and the adapter. The page field is shared by the pull callbacks
 * and the request callback, which rolls it back when a later page fails.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.adapter.TeamMonthSalesListAdapter;
import com.ixrelin.sharebar.model.TeamMonthSalesListData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队月销售记录列表
 */
public class TeamMonthSalesListFragment extends Fragment {
	
	private String TAG = "TAG--" + "TeamMonthSalesListFragment";
	private View mView;
	private BaseActivity baseActivity;
	private PullToRefreshListView lv_gongdan;
	private TeamMonthSalesListAdapter mAdapter;
	private MyApplication app;
	/**
	 * Collects each non-empty page's items alongside the adapter.
	 */
	private List<TeamMonthSalesListData.TeamMonthSalesListInfo> mDatas = new ArrayList<>();
	/**
	 * Last page requested; pull-up increments it, pull-down resets it to 1.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = (BaseActivity)getActivity();
		app = baseActivity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_team_month_sales_list,
				container, false);
		
		// Must run before the request, since both callbacks use lv_gongdan and mAdapter.
		initFindView();
		
		getGongdanData(1);
		
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	private void getGongdanData(final int page) {
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		
		// Query parameters carry the request, e.g. uid 42, page 2 gives
		// "...?uid=42&pageno=2&pagesize=20".
		OkHttpClientManager.getAsyn("https://www.mall-api.example/index.php/api/person/GetTeamlist?uid=" + app.getLoginUser().getUid()
				+ "&pageno=" + page
				+ "&pagesize=20", 
				new OkHttpClientManager.ResultCallback<JsonElement>() {

					@Override
					public void onError(Request request, Exception e) {
						MyUtils.dismssDialog_p();
						lv_gongdan.onRefreshComplete();
						// E.g. pull-up asked for page 3 and failed: page becomes 2, so the next
						// pull-up requests 3 again.
						if (page > 1) TeamMonthSalesListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
						MyUtils.Loge(TAG, "获取团队销售记录列表-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
					}

					@Override
					public void onResponse(JsonElement response) {
						MyUtils.dismssDialog_p();
						lv_gongdan.onRefreshComplete();
						MyUtils.Loge(TAG, "获取团队销售记录列表-请求成功=" + response.toString());
						
						Gson gson = new Gson();
						TeamMonthSalesListData data = gson.fromJson(response.toString(), TeamMonthSalesListData.class);
						// Any code other than 1 leaves the list unchanged.
						if (data.code == 1) {
							// Clearing before appending makes a pull-down replace the list; an
							// empty page 1 leaves it empty.
							if (page == 1) {
								mAdapter.clearData();
							}
							
							// A null or empty page adds nothing, and page keeps its incremented
							// value.
							if (data.data != null && data.data.size() > 0) {
								mDatas.addAll(data.data);
								mAdapter.addAllData(data.data);
							}
						}
					}
        });
	}

	private void initFindView() {
		lv_gongdan = (PullToRefreshListView) mView.findViewById(R.id.lv_gongdan);
        // The adapter starts empty and receives data only through clearData and addAllData.
        mAdapter = new TeamMonthSalesListAdapter(baseActivity);
        lv_gongdan.setAdapter(mAdapter);
        
		lv_gongdan.setMode(PullToRefreshBase.Mode.BOTH);
		lv_gongdan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getGongdanData(1);
				// The request already received 1, so resetting page afterwards does not change
				// what is fetched.
				page = 1;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				getGongdanData(page);
			}
		});
	}
}
