/*
 * Shows the user's message list in a pull-to-refresh list under a toolbar titled for messages.
 * onCreate caches the host activity and application, and onCreateView builds the toolbar, the list
 * and its pull labels. Each onResume posts a request, and when the JSON reply has code 1 it
 * replaces the whole list and gets a fresh adapter. Both pull directions repeat that same full
 * request, so there is no paging. The static MyApplication.isMessage flag decides whether a resume
 * load shows a progress dialog.
 */
package com.ixrelin.sharebar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.adapter.MessageAdapter;
import com.ixrelin.sharebar.model.MessageData;
import com.ixrelin.sharebar.model.MessageInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MessageFragment extends Fragment {

	/**
	 * Set in onCreate, so the view setup and requests assume onCreate has already run.
	 */
	private BaseActivity baseActivity;
	private	PullToRefreshListView lv_my_message;
	private MyApplication app;
	
	private	String TAG="TAG--MessageFragment";  				//TAG
	private	List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
	View mView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity=(BaseActivity)getActivity();
		app=baseActivity.getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.activity_message, container, false);
		initToolbar();
		initFindView(mView);
		initListViewTipText();
		setUpdateTime(lv_my_message);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MyApplication.isMessage is app-wide state: a value of 2 makes this load show a progress
		// dialog, and the load sets it back to 1 so later resumes load quietly.
		getMessageData(MyApplication.isMessage);
	}
	
	/**
	 * 得到我的消息信息
	 */
	private void getMessageData(final int num) {
		// Logged-out users are still queried, sent as uid -1, rather than skipping the request.
		int uid;
		if(app.getisLogin()){
			uid=app.getLoginUser().getUid();
		}else{
			uid=-1;
		}
		// Only num 2 gets the dialog, and both pull listeners pass 2, so every manual refresh
		// shows it.
		if(num==2){
			MyUtils.showDialog_p(baseActivity, "正在加载...");
			MyApplication.isMessage=1;
		}
		OkHttpClientManager.Param param1=new OkHttpClientManager.Param("uid", uid+"");
		OkHttpClientManager.postAsyn("https://api-one.example/index.php/api/news/GetMessage", new OkHttpClientManager.Param[]{param1}, new OkHttpClientManager.ResultCallback<JsonElement>() {

			@Override
			public void onError(Request request, Exception e) {
				if(num==2){
					MyUtils.dismssDialog_p();
					MyApplication.isMessage=1;
				}
				// Called on both the error and success paths so the pull spinner stops whether or
				// not the request worked.
				lv_my_message.onRefreshComplete();
				MyUtils.Loge(TAG, "得到我的消息信息-请求失败="+request.toString()+"---\n失败原因="+e.toString());
			}

			@Override
			public void onResponse(JsonElement response) {
				if(num==2){
					MyUtils.dismssDialog_p();
					MyApplication.isMessage=1;
				}
				lv_my_message.onRefreshComplete();
				MyUtils.Loge(TAG, "得到我的消息信息-请求成功="+response.toString());
				Gson gson=new Gson();
				MessageData message=gson.fromJson(response.toString(), MessageData.class);
				// Any code other than 1 leaves the currently shown list unchanged.
				if(message.code==1){
					messageInfoList=message.data;
					initMessageList();
				}
			}
		});
		
	}
	
	/**
	 * 设置消息列表
	 */
	private void initMessageList() {
		// A new adapter is built on every successful load, so nothing is appended and the list
		// always reflects only the latest reply.
		lv_my_message.setAdapter(new MessageAdapter(baseActivity,messageInfoList));
		
	}

	/**
	 * 初始化findViewById
	 * @param v 
	 */
	private void initFindView(View v) {
		lv_my_message=(PullToRefreshListView) v.findViewById(R.id.lv_my_message);
		// BOTH enables the pull-down header and the pull-up footer, and each one triggers the same
		// full reload.
		lv_my_message.setMode(PullToRefreshBase.Mode.BOTH);
		//刷新监听
		lv_my_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessageData(2);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessageData(2);
			}
		});
	}

	private void initToolbar() {
		Toolbar index_toolbar=(Toolbar) mView.findViewById(R.id.index_toolbar);
		index_toolbar.setTitle("");
		TextView tv_tbar_title=(TextView)mView.findViewById(R.id.tv_bar_title);
		tv_tbar_title.setText("我的消息");
		baseActivity.setSupportActionBar(index_toolbar);
	}
	
	/**
	 * 设置列表上下拉提示语
	 */
	private void initListViewTipText() {
		// The first proxy covers only the pull-down header and the second only the pull-up footer,
		// so each end gets its own wording.
		ILoadingLayout startLabels = lv_my_message.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新消息...");
		startLabels.setReleaseLabel("放开立即刷新消息...");
		startLabels.setRefreshingLabel("正在刷新消息...");
		ILoadingLayout endLabels = lv_my_message.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多消息...");
		endLabels.setReleaseLabel("放开加载更多消息...");
		endLabels.setRefreshingLabel("正在加载消息...");
	}
	
	/**
	 * 设置上次更新时间
	 * @param v view
	 */
	private void setUpdateTime(PullToRefreshBase v) {
		// Computed once when the view is created, so the label shows that moment and is not
		// updated by later refreshes.
		String label = DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME			
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		//设置上次更新时间    
		v.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
}
