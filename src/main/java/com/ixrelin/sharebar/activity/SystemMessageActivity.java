/*
 * Shows the user's system messages as a paged list loaded by form POST, ten items a page. The
 * refresh listener is set in onCreate, while the first load runs in onResume, so each return to
 * the screen reloads page 1 and resets the page counter. Each successful response rebuilds the
 * adapter on page 1 and appends on later pages. A non-success code rebuilds the view over the
 * current list. Rebuilding toggles between the list and an empty-state panel, and a failed later
 * page steps the counter back so it is asked for again.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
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
import com.ixrelin.sharebar.adapter.SystemMessageAdapter;
import com.ixrelin.sharebar.model.SystemMessageData;
import com.ixrelin.sharebar.model.SystemMessageInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.OkHttpClientManager.Param;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class SystemMessageActivity extends BaseActivity {

    private String TAG = "TAG--" + SystemMessageActivity.class.getSimpleName();
    private PullToRefreshListView lv_system_message;
    private MyApplication app;
    private SystemMessageAdapter adapter;
    /**
     * Backing list for the adapter. Page 1 replaces the reference with the response list, and
     * later pages append to it.
     */
    private List<SystemMessageInfo> systemMessage = new ArrayList<>();
    private LinearLayout ll_no_system_message;
    /**
     * Last page requested; onResume and pull-down both put it back to 1.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        app = getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_system_message);//设置 ListView 刷新时间显示
        // Pull-down always asks for page 1, and pull-up asks for the page after the last one
        // requested.
        lv_system_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request uses its own argument, so resetting page after the call still
                // fetches page 1.
                getSystemMessage(1);
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented first, so after page 1 the first pull-up requests page 2.
                page++;
                getSystemMessage(page);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on each return to this screen, so the first load
        // happens here. Resetting page keeps later pull-ups in step with the page-1 reload.
        page = 1;
        getSystemMessage(1);
    }

    /**
     * 从后台获取系统消息数据
     *
     * @param page
     */
    private void getSystemMessage(final int page) {
        MyUtils.showDialog_p(SystemMessageActivity.this, "正在加载...");
        // Three form fields: the user id, the requested page number and a fixed page size of 10,
        // all sent as strings.
        Param[] param = new Param[3];
        param[0] = new Param("uid", app.getLoginUser().getUid() + "");
        param[1] = new Param("pageno", page + "");
        param[2] = new Param("pagesize", "10");
        OkHttpClientManager.postAsyn("https://app2.service.example:88/Api/Public/service/index.php?service=System.getMessagesystemlist", param, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_system_message.onRefreshComplete();
                // A failed later page gives its number back, so the next pull-up asks for it again.
                if (page > 1) {
                    SystemMessageActivity.this.page--;
                }
                MyUtils.Loge(TAG, "从后台获取系统消息-请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                // The dialog and the pull animation are closed before parsing, on every response.
                MyUtils.dismssDialog_p();
                lv_system_message.onRefreshComplete();
                MyUtils.Loge(TAG, "从后台获取系统消息-请求成功,response=" + response.toString());
                Gson gson = new Gson();
                // Parses the re-serialised response into the data model; code 1 marks success.
                SystemMessageData message = gson.fromJson(response.toString(), SystemMessageData.class);
                if (message.code == 1){
                    if (page == 1){
                        // Empties the list the old adapter holds, then switches the field to the
                        // response list, so a new adapter is built over it.
                        systemMessage.clear();
                        systemMessage = message.data;
                        initMessageListView();
                    }
                    if (page>1){
                        // Appends to the list a page-1 answer built the adapter around; if page 1
                        // failed, the adapter is built here over the list as it is.
                        systemMessage.addAll(message.data);
                        if (adapter == null) {
                            initMessageListView();
                        } else {
                            // The adapter keeps the same list object that addAll just grew, so a
                            // notify is enough to show the added rows.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // On a non-success code the view is rebuilt over the current list. On a fresh
                    // screen that list is still empty, so the empty-state panel is shown.
                    initMessageListView();
                }
            }
        });
    }

    /**
     * 初始化 ListView
     */
    private void initMessageListView(){
        // Exactly one of the list and the empty-state panel is visible: the list when there are
        // messages, the panel when there are none.
        if (systemMessage.size()!=0){
            ll_no_system_message.setVisibility(View.GONE);
            lv_system_message.setVisibility(View.VISIBLE);
        }else {
            ll_no_system_message.setVisibility(View.VISIBLE);
            lv_system_message.setVisibility(View.GONE);
        }
        // A new adapter is built each time, because page 1 replaces the list object the old
        // adapter held.
        adapter = new SystemMessageAdapter(SystemMessageActivity.this,systemMessage);
        lv_system_message.setAdapter(adapter);
    }

    /**
     * 初始化布局控件
     */
    private void initFindView() {
        ll_no_system_message = (LinearLayout) findViewById(R.id.ll_no_system_message);
        lv_system_message = (PullToRefreshListView) findViewById(R.id.lv_system_message);
        // BOTH turns on pull-down reload and pull-up paging together.
        lv_system_message.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 设置 Toolbar 头部
     */
    private void initToolbar() {
        final Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.tv_bar_title);
        toolbar_title.setText("系统消息");//设置 Toolbar 标题
        index_toolbar.setNavigationIcon(R.mipmap.back_white);//设置 Toolbar 返回图标
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回
            }
        });
    }

    /**
     * 设置 ListView 刷新提示文字
     */
    private void initListViewTipText() {
        // The arguments (true, false) set only the pull-down header labels; the (false, true) call
        // below sets only the pull-up footer.
        ILoadingLayout startLabels = lv_system_message
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下来达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时
        // ========================
        // 装载 上拉加载 对象
        ILoadingLayout endLabels = lv_system_message
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 加载时
    }

    /**
     * 设置刷新List时间
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Formats the current moment with both date and time, all parts abbreviated.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 更新显示的LastUpdatedTime
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
}
