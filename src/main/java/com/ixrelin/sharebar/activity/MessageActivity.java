/*
 * Shows the current user's message categories in a pull-to-refresh list and opens the matching
 * screen when a row is tapped. onCreate binds the toolbar and list, then sets the refresh labels
 * and timestamp. Every onResume and every pull from either end calls getMessageData, which posts
 * the uid and, when the response has code 1, replaces messageInfoList and installs a new
 * MessageAdapter. The shared MyApplication.isMessage flag is read on resume and reset to 1 once a
 * pull-triggered request finishes, whether it succeeds or fails.
 */
package com.ixrelin.sharebar.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixrelin.sharebar.adapter.MessageAdapter;
import com.ixrelin.sharebar.model.MessageData;
import com.ixrelin.sharebar.model.MessageInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍：我的消息
 */
public class MessageActivity extends BaseActivity {

    private String TAG = "TAG--MessageFragment";
    private Context mContext;
    private MyApplication app;

    private PullToRefreshListView lv_my_message;

    /**
     * Holds the rows from the last successful load; each load replaces it wholesale, never appends
     * to it, and the item click handler indexes into it.
     */
    private List<MessageInfo> messageInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        this.mContext=this;
        this.app=getApplicationContext();
        initToolbar();
        // initFindView must run before initListViewTipText and setUpdateTime, because both use
        // lv_my_message, which it assigns.
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_my_message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the list is fetched again after returning from any
        // screen opened from it.
        MyUtils.showDialog_p(this,"正在加载...");
        getMessageData(MyApplication.isMessage);
    }

    /**
     * num is 2 for pull gestures, which show their own dialog and reset MyApplication.isMessage to
     * 1; onResume passes the current MyApplication.isMessage, so a stored 2 takes the same path.
     */
    private void getMessageData(int num) {
        // Guests are sent as uid -1, so the request still goes out when nobody is logged in; a
        // user with uid 42 posts uid=42.
        int uid=-1;
        if(app.getisLogin()) uid=app.getLoginUser().getUid();
        if(num==2){
            MyUtils.showDialog_p(this,"正在加载...");
            MyApplication.isMessage=1;
        }
        OkHttpClientManager.Param[]params={new OkHttpClientManager.Param("uid",uid+"")};
        String url="https://www.backend.example/index.php/api/news/GetMessage";
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                if(num==2){
                    MyApplication.isMessage=1;
                }
                // Ending the refresh in both callbacks stops the pull indicator whether or not the
                // request succeeds.
                lv_my_message.onRefreshComplete();
                MyUtils.Loge(TAG,"得到我的消息信息-请求失败="+request.toString()+"---\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                if(num==2){
                    MyApplication.isMessage=1;
                }
                lv_my_message.onRefreshComplete();
                MyUtils.Loge(TAG,"得到我的消息信息-请求成功="+response.toString());
                Gson gson=new Gson();
                MessageData message=gson.fromJson(response.toString(),MessageData.class);
                // Only code 1 updates the list; any other code leaves the previous rows and
                // adapter in place, after the dialog and refresh indicator have already been
                // cleared.
                if(message.code==1){
                    messageInfoList=message.data;
                    initMessageList();
                }
            }
        });
    }

    /**
     * 初始化消息列表
     */
    private void initMessageList() {
        // A new adapter is built on every successful load instead of refreshing an existing one,
        // so the list always shows the latest messageInfoList.
        lv_my_message.setAdapter(new MessageAdapter(this,messageInfoList));
        MyUtils.dismssDialog_p();
    }

    private void initFindView() {
        lv_my_message=(PullToRefreshListView)findViewById(R.id.lv_my_message);
        // In BOTH mode, pulls from either end run the same full reload; there is no paging, so
        // pulling up fetches the same data again and does not append to it.
        lv_my_message.setMode(PullToRefreshBase.Mode.BOTH);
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

        lv_my_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing, so a tap at list position 1
                // reads messageInfoList index 0.
                String msgnameName=messageInfoList.get(position-1).getMsgname();
                MyUtils.Loge(TAG,"消息类型名="+msgnameName);
                // Dispatch uses the display name sent by the server, so any name that is not one
                // of these exact strings falls to default and the tap does nothing.
                switch (msgnameName){
                    case "集团公告":
                        skipActivity(mContext, JiTuanGongGaoActivity.class,null);
                        break;
                    case "不烦记者站":
                        skipActivity(mContext, BuFanJiZheActivity.class,null);
                        break;
                    case "我的互动":
                        // The four personal categories check login first; a guest gets a toast and
                        // is sent to LoginActivity, and the return skips the target screen.
                        if(!app.getisLogin()){
                            MyUtils.showToast(mContext,"对不起，您还未登录！");
                            skipActivity(mContext,LoginActivity.class,null);
                            return;
                        }
                        skipActivity(mContext,HuDongActivity.class,null);
                        break;
                    case "最近浏览":
                        if(!app.getisLogin()){
                            MyUtils.showToast(mContext,"对不起，您还未登录！");
                            skipActivity(mContext,LoginActivity.class,null);
                            return;
                        }
                        skipActivity(mContext,LatelyBrowseActivity.class,null);
                        break;
                    case "我的发布":
                        if(!app.getisLogin()){
                            MyUtils.showToast(mContext,"对不起，您还未登录！");
                            skipActivity(mContext,LoginActivity.class,null);
                            return;
                        }
                        skipActivity(mContext,MyPublishActivity.class,null);
                        break;
                    case "系统通知":
                        if(!app.getisLogin()){
                            MyUtils.showToast(mContext,"对不起，您还未登录！");
                            skipActivity(mContext,LoginActivity.class,null);
                            return;
                        }
                        skipActivity(mContext,SystemMessageActivity.class,null);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv=(TextView)findViewById(R.id.tv_bar_title);
        tv.setText("我的消息");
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
     * PullToRefreshListView提示文字--------------------------------------------------------------
     */
    private void initListViewTipText() {
        // The (true,false) proxy sets the header labels shown when pulling from the top; the
        // (false,true) proxy sets the footer labels shown when pulling from the bottom.
        ILoadingLayout startLabels=lv_my_message.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新消息...");
        startLabels.setReleaseLabel("放开立即刷新消息...");
        startLabels.setRefreshingLabel("正在刷新消息...");
        ILoadingLayout endLabels=lv_my_message.getLoadingLayoutProxy(false,true);
        endLabels.setPullLabel("上拉加载更多消息...");
        endLabels.setReleaseLabel("放开加载更多消息...");
        endLabels.setRefreshingLabel("正在加载消息...");
    }
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // The label is formatted once, with abbreviated date and time, when the screen is created;
        // nothing in this class sets it again after a refresh.
        String label=DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel(label);
    }
}
