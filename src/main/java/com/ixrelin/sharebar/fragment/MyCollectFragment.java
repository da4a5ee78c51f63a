/*
 * Shows the logged-in user's collected dynamics as a paged pull-to-refresh list, ten per page.
 * Each resume and each pull-down loads page 1 and rebuilds the adapter, while pull-up advances the
 * page field and appends the returned items to the same list. Long-pressing an item asks for
 * confirmation and posts a delete, after which page 1 is reloaded. Tapping an item opens its
 * detail screen with its did. When page 1 comes back with a code other than 1, the list is hidden
 * and an empty-data layout is shown.
 */
package com.ixrelin.sharebar.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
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
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.DynamicData;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏界面
 */
public class MyCollectFragment extends Fragment {

	private PullToRefreshListView lv_my_collect;
	private View mView;
	private BaseActivity baseActivity;
	private MyApplication app;
	private	String TAG="TAG--MyCollectFragment";  				//TAG
	/**
	 * Backing list handed to the adapter and indexed by the click handlers; a page 1 load replaces
	 * it with the server's list and later pages append to it.
	 */
	private List<DynamicInfo> dynamicInfo=new ArrayList<DynamicInfo>();
	/**
	 * Null until the first initListView call; later pages reuse it instead of rebuilding.
	 */
	private DongTaiListAdapter adapter;
	/**
	 * Last page requested; pull-up increments it before requesting, pull-down and a successful
	 * page 1 load reset it to 1, and a failed later page steps it back by one.
	 */
	private int page=1;
	private LinearLayout ll_nodata;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity=(BaseActivity)getActivity();
		app=baseActivity.getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_my_collect, container, false);
		initFindView();
		initListViewTipText();
		setUpdateTime(lv_my_collect);
		lv_my_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The field is reset after the call starts, but the callback uses its own page
				// argument of 1, so this order does not change which page loads.
				getCollectData(1);
				page=1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a page 1 load the field is 1, so the first pull-up requests page
				// 2 and the next one page 3.
				page++;
				getCollectData(page);
			}
		});
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading page 1 on every resume resets both the list and the page counter whenever the
		// fragment comes back into view.
		getCollectData(1);
	}
	
	/**
	 * 得到收藏的动态信息
	 * @param page
	 */
	private void getCollectData(final int page) {
		// Every request, including pull refreshes, shows a progress dialog, and both callback
		// paths dismiss it.
		MyUtils.showDialog_p(baseActivity, "正在加载...");
		OkHttpClientManager.Param param1=new OkHttpClientManager.Param("type", "collect");
		OkHttpClientManager.Param param2=new OkHttpClientManager.Param("pageno", page+"");
		OkHttpClientManager.Param param3=new OkHttpClientManager.Param("pagesize", "10");
		// The uid is read from the login user with no login check, so this screen expects a
		// logged-in user.
		OkHttpClientManager.Param param4=new OkHttpClientManager.Param("uid", app.getLoginUser().getUid()+"");
		OkHttpClientManager.postAsyn("https://api-two.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist", new OkHttpClientManager.Param[]{param1,param2,param3,param4}, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				lv_my_collect.onRefreshComplete();
				if(page>1) MyCollectFragment.this.page=page-1;// 这一页没有拿到，下次上拉重新请求它
				MyUtils.Loge(TAG, "得到我的收藏数据-请求失败,request="+request.toString()+"--e="+e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				lv_my_collect.onRefreshComplete();
				MyUtils.Loge(TAG, "得到我的收藏数据-请求成功,response="+response.toString());
				Gson gson=new Gson();
				DynamicData dynamic=gson.fromJson(response.toString(), DynamicData.class);
				if(dynamic.code==1){
					// Here page is the method parameter, not the field, so each response is
					// handled by the page it requested. Later pages append to the list; if no page 1
					// load has built the adapter yet, it is built here.
					if(page>1){
						dynamicInfo.addAll(dynamic.data);
						if(adapter==null) initListView(); else adapter.refresh();
					}
					if(page==1){
						dynamicInfo.clear();
						MyCollectFragment.this.page = 1;// 重新加载第一页后，上拉从第二页接着加载
						dynamicInfo=dynamic.data;
						initListView();
					}
				}else{
					// A non-1 code on a later page changes nothing, so the page field stays
					// advanced; only page 1 switches to the empty-data layout.
					if(page==1){
						lv_my_collect.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
	}

	/**
	 * 刷新初始化列表
	 */
	private void initListView() {
		// An empty list only skips this step, so an empty-data layout shown earlier stays visible.
		if(dynamicInfo.size()!=0){
			lv_my_collect.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
		}
		adapter=new DongTaiListAdapter(baseActivity,dynamicInfo,3);
		lv_my_collect.setAdapter(adapter);
		
		// Listeners are re-registered on each rebuild and read the dynamicInfo field at click
		// time, so they always index the current list.
		lv_my_collect.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are offset by one from the data, so position 1 maps to index 0.
				// Returning true consumes the long press, so the item click does not also fire.
				dialog(dynamicInfo.get(position-1));
				return true;
			}
		});
		
		//列表点击事件
		lv_my_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Uses the same one-step offset as the long-press handler.
				MyUtils.Loge(TAG, "要进入详情的did为"+dynamicInfo.get(position-1).getDid());
				Intent intent=new Intent(baseActivity,DynamicDetailsActivity.class);
				intent.putExtra("did", dynamicInfo.get(position-1).getDid());
				intent.putExtra("flag",1);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 点击删除收藏对话框
	 * @param collectInfo 收藏的dynamicInfo对象
	 */
	protected void dialog(final DynamicInfo collectInfo) {
		AlertDialog.Builder builder=new AlertDialog.Builder(baseActivity);
		builder.setMessage("是否删除该收藏？");
		builder.setTitle("提示");
		
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item stays in the list until the server has deleted it; the list is rebuilt
				// when a successful delete reloads page 1.
				postDeleteCollect(collectInfo.getDid());
			}
		});//确认按钮的监听事件
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});//取消按钮的监听事件
		builder.create().show();//创建对话框并显示；
	}

	/**
	 * 删除他的收藏
	 */
	private void postDeleteCollect(int did) {
		MyUtils.Loge(TAG,"要删除的收藏did为"+did);
		MyUtils.showDialog_p(baseActivity, "正在删除...");
		OkHttpClientManager.Param type=new OkHttpClientManager.Param("type", "collect");
		// Sends the same collect type and login uid as the list request, plus the did of the entry
		// chosen in the dialog.
		OkHttpClientManager.Param uid=new OkHttpClientManager.Param("uid", ""+app.getLoginUser().getUid());
		OkHttpClientManager.Param param=new OkHttpClientManager.Param("did", ""+did);
		OkHttpClientManager.postAsyn("https://api-two.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteFavourcollecttrack",new OkHttpClientManager.Param[]{type,uid,param}, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG,"删除我的收藏-请求失败,request="+request.toString()+"--e="+e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				MyUtils.dismssDialog_p();
				MyUtils.Loge(TAG,"删除我的收藏-请求成功,response="+response.toString());
				Gson gson=new Gson();
				DefaultData data= gson.fromJson(response.toString(),DefaultData.class);
				// A non-1 code, like a network error, only closes the progress dialog and logs, so
				// the list is left as it was.
				if(data.code==1){
					MyUtils.showToast(baseActivity,"删除成功");
					// Reloading page 1 rebuilds the list from the server and resets page to 1.
					getCollectData(1);
				}
			}
		});
		
	}

	/**
	 * 初始化findViewById
	 */
	private void initFindView() {
		ll_nodata=(LinearLayout) mView.findViewById(R.id.ll_nodata);
		lv_my_collect=(PullToRefreshListView) mView.findViewById(R.id.lv_my_collect);
		// Both pull directions are enabled: pull-down reloads page 1 and pull-up fetches the next
		// page, through the listener set in onCreateView.
		lv_my_collect.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/**
	 * 设置列表上下拉提示语
	 */
	private void initListViewTipText() {
		// Header labels talk about refreshing and footer labels about loading more, to match the
		// pull-down reload and pull-up paging.
		ILoadingLayout startLabels = lv_my_collect.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新动态...");
		startLabels.setReleaseLabel("放开立即刷新动态...");
		startLabels.setRefreshingLabel("正在刷新动态...");
		ILoadingLayout endLabels = lv_my_collect.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多动态...");
		endLabels.setReleaseLabel("放开加载更多动态...");
		endLabels.setRefreshingLabel("正在加载动态...");
	}
	
	/**
	 * 设置上次更新时间
	 * @param v view
	 */
	private void setUpdateTime(PullToRefreshBase v) {
		// Set once at view creation, so the shown time is not updated by later refreshes.
		String label = DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME			
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		//设置上次更新时间    
		v.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
}
