/*
 * Shows a paged list of score records of scoretype 1 for the logged-in user in a pull-to-refresh
 * list. Pulling down reloads page 1, and pulling up requests the next page. The page field tracks
 * the last requested page and is rolled back when that request fails. A page-1 result replaces
 * mList and rebuilds the adapter, while later pages are appended and the adapter refreshed.
 * MyAdapter reads mList directly and alternates row backgrounds through a position-to-row-number
 * map.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.LvYouFen1Data;
import com.ixrelin.sharebar.model.LvYouFenInfo1;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.OkHttpClientManager.Param;
import com.ixrelin.sharebar.utils.OkHttpClientManager.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旅游分
 */
public class LvYouFenActivity extends BaseActivity {
	private MyApplication app;
	private String TAG = "TAG--LvYouFenActivity";
	private PullToRefreshListView lv_lvyoufen;
	/**
	 * Shared by the load callbacks and the adapter; a page-1 result swaps in the response's list
	 * object.
	 */
	private List<LvYouFenInfo1> mList = new ArrayList<LvYouFenInfo1>();
	private MyAdapter adapter;
	// the first page is loaded in onCreate
	private int page = 1;
	/**
	 * Shown only when initLvYouFenList finds mList empty.
	 */
	private LinearLayout ll_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getApplicationContext();
		setContentView(R.layout.activity_lv_you_fen1);
		initToolbar();
		initFindView();
		initListViewTipText();
		// Views must be found before the labels, time and listeners are set on the list, and the
		// first page is requested only after the listeners are installed.
		setUpdateTime(lv_lvyoufen);
		update();
		getLvYouFenData(1);
	}

	/**
	 * The parameter shadows the page field, so each callback acts on the page number of its own
	 * request.
	 */
	private void getLvYouFenData(final int page) {
		String url = "https://www.api-host.example//index.php/api/Person/PostMyTripAndSuccessDetail";
		MyUtils.showDialog_p(this, "正在加载...");
		Param[] params = {new Param("userid", app.getLoginUser().getUid()+""),new Param("scoretype", "1"),new Param("pagenum", ""+page)};
		OkHttpClientManager.postAsyn(url, params, new ResultCallback<JsonElement>() {
			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				// Both callbacks end the refresh so the pull indicator always stops.
				lv_lvyoufen.onRefreshComplete();
				// For example, a failed page 3 sets page back to 2, and the next pull-up
				// increments it to 3 again.
				if(page>1) LvYouFenActivity.this.page=page-1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG, "得到旅游分数据-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
			}
			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_lvyoufen.onRefreshComplete();
				MyUtils.Loge(TAG, "得到旅游分数据-请求成功=" + response.toString());
				Gson gson = new Gson();
				LvYouFen1Data lvYouFenData = gson.fromJson(response.toString(), LvYouFen1Data.class);
				if(lvYouFenData.code==1){
					// A later page is appended; if no adapter exists yet because page 1 never
					// succeeded, one is built instead.
					if(page>1){
						mList.addAll(lvYouFenData.data);
						if (adapter == null) initLvYouFenList(); else adapter.refresh();
					}
					// Page 1 takes the response's list as mList, and a new adapter is built so its
					// row-number map matches the new list.
					if(page==1){
						mList.clear();
						mList = lvYouFenData.data;
						initLvYouFenList();
					}
				}
			}
		});
	}

	private void initLvYouFenList() {
		// The empty check runs only when an adapter is built, so appending a page never changes
		// this view.
		if(mList.size()==0){
			ll_nodata.setVisibility(View.VISIBLE);
		}else{
			ll_nodata.setVisibility(View.GONE);
		}
		adapter = new MyAdapter();
		lv_lvyoufen.setAdapter(adapter);
	}

	private void initFindView() {
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

		lv_lvyoufen = (PullToRefreshListView) findViewById(R.id.lv_lvyoufen);
		// BOTH enables pulling down and pulling up, and update() handles both directions.
		lv_lvyoufen.setMode(PullToRefreshBase.Mode.BOTH);

	}

	/**
	 * 初始化title
	 */
	private void initToolbar() {
		Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
		// The blank title hides the default toolbar title; the custom TextView shows the real one.
		index_toolbar.setTitle(" ");
		((TextView) findViewById(R.id.tv_bar_title)).setText("旅游分");
		setSupportActionBar(index_toolbar);
		index_toolbar.setNavigationIcon(R.mipmap.back_white);
		setSupportActionBar(index_toolbar);
		index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置listview下拉加载的文字提示
	 */
	private void initListViewTipText() {
		ILoadingLayout startLabels = lv_lvyoufen.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新动态...");// 下拉刷新
		startLabels.setReleaseLabel("放开立即刷新动态...");// 释放刷新
		startLabels.setRefreshingLabel("正在刷新动态...");// 刷新中
		ILoadingLayout endLabels = lv_lvyoufen.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多动态...");// 上拉加载
		endLabels.setReleaseLabel("放开加载更多动态...");// 释放加载
		endLabels.setRefreshingLabel("正在加载动态...");// 加载中
	}

	/**
	 * 设置刷新时间
	 * 
	 * @param refreshView
	 */
	private void setUpdateTime(PullToRefreshBase refreshView) {
		// The label holds the time of setup and is set only once, from onCreate.
		String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	/**
	 * 刷新，加载
	 */
	private void update() {
		lv_lvyoufen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLvYouFenData(1);
				// Resetting page to 1 makes the next pull-up request page 2.
				page = 1;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; onError rolls it back if the page is not
				// received.
				page++;
				getLvYouFenData(page);
			}
		});
	}
	class MyAdapter extends BaseAdapter {
		/**
		 * Maps each position to position+1 as a 1-based row number; position 0 maps to 1, which is
		 * odd and gives white, and position 1 maps to 2, which is even and gives gray.
		 */
		Map map = new HashMap();
		public MyAdapter(){
			for(int i=0;i<mList.size();i++){
				map.put(i, i+1);
			}
		}
		/**
		 * Refills the map for rows added by an appended page.
		 */
		public void refresh(){
			notifyDataSetChanged();
			for(int i=0;i<mList.size();i++){
				map.put(i, i+1);
			}
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public LvYouFenInfo1 getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LvYouFenActivity.this).inflate(R.layout.item_lv_you_fen, null);
				holder.tv_gbag = (TextView) convertView.findViewById(R.id.tv_gbag);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_pbag = (TextView) convertView.findViewById(R.id.tv_pbag);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int i = (Integer) map.get(position);
			if(i%2==0){
				holder.ll_table_bg.setBackgroundColor(getResources().getColor(R.color.table_gray));
			}else{
				holder.ll_table_bg.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			// Numbers are turned into strings with "" + before setText, because setText with an
			// int is taken as a resource id.
			holder.tv_gbag.setText(""+mList.get(position).getGbag());
			holder.tv_pbag.setText(""+mList.get(position).getPbag());
			holder.tv_time.setText(mList.get(position).getTime());
			holder.tv_score.setText(""+mList.get(position).getScore());
			return convertView;
		}

		/**
		 * Caches the row's views in the convertView tag so reused rows skip findViewById.
		 */
		class ViewHolder {
			TextView tv_pbag,tv_gbag,tv_time,tv_score;
			LinearLayout ll_table_bg;
		}
	}

}
