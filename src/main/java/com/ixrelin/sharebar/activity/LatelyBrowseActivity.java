/*
 * Shows the logged-in user's browsing history as a pull-to-refresh list, fetched ten records at a
 * time from a remote service and rendered by LatelyAdapter. The page field and the dynamicInfo
 * list are the shared state. Pulling down and onResume request page 1 and replace the list, while
 * pulling up advances page and appends. Tapping a row opens DynamicDetailsActivity for its did.
 * Long-pressing asks for confirmation, posts a delete and then reloads page 1. Every request shows
 * a progress dialog that both of its callbacks dismiss.
 */
package com.ixrelin.sharebar.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixrelin.sharebar.adapter.LatelyAdapter;
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.LatelyData;
import com.ixrelin.sharebar.model.LatelyInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：最近浏览
 */
public class LatelyBrowseActivity extends BaseActivity{
    private String TAG = "TAG--LatelyBrowseActivity";
    private LinearLayout ll_no_lately;
    private PullToRefreshListView lv_my_lately;
    private LatelyAdapter adapter;
    /**
     * Holds the rows the adapter shows. A page-1 response replaces this reference with the server
     * list, so the adapter must be rebuilt afterwards; later pages are appended in place to the
     * same instance.
     */
    private List<LatelyInfo> dynamicInfo = new ArrayList<>();
    private MyApplication app;
    /**
     * The last page requested by a pull-up, starting at 1. It is advanced before the request and
     * rolled back by onError, so it always names the page the next pull-up continues from.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lately_browse);
        app = getApplicationContext();
        initToolbar();
        initFindView();

        // Both need lv_my_lately, so they must run after initFindView.
        initListViewTipText();
        // The last-updated label is set once here, at creation time, and is not renewed after
        // later refreshes.
        setUpdateTime(lv_my_lately);
        lv_my_lately.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from the first page; the response callback also resets
                // page to 1.
                getLatelyData(1);
                page=1;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Advances first, so page 1 followed by a pull-up requests page 2.
                page+=1;
                getLatelyData(page);
            }
        });

    }
    /**
     * No request is made in onCreate; this reload of page 1 also runs after returning from the
     * detail screen, so the list is fetched on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLatelyData(1);
    }
    /**
     * 得到最近浏览的数据
     */
    private void getLatelyData(final int page) {
        MyUtils.showDialog_p(LatelyBrowseActivity.this,"正在加载...");
        // Page size is fixed at 10, and type "track" selects browsing records; the uid comes from
        // the logged-in user held by the application.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("type","track"),
                new OkHttpClientManager.Param("pageno", page+""),
                new OkHttpClientManager.Param("pagesize", "10"),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid()+"")
        };
        String url = "https://api.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist";
        // Results arrive asynchronously, so several requests can be in flight at once; each
        // callback acts on the page value captured in its own call, not on the field.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_my_lately.onRefreshComplete();
                if (page > 1) LatelyBrowseActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到最近浏览数据-请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_my_lately.onRefreshComplete();
                MyUtils.Loge(TAG, "得到最近浏览数据-请求成功,response=" + response.toString());
                Gson gson = new Gson();
                // Only code and data of LatelyData are read; a null data list would make addAll
                // throw on later pages.
                LatelyData dynamic = gson.fromJson(response.toString(),LatelyData.class);
                if (dynamic.code == 1){
                    // Later pages are added to the existing list. The adapter is only created if
                    // no first page has built it yet; otherwise it is just refreshed.
                    if (page>1){
                        dynamicInfo.addAll(dynamic.data);
                        if (adapter == null) initListView(); else adapter.refresh();
                    }
                    if (page==1){
                        //清空原有数据，适用于下拉刷新
                        dynamicInfo.clear();
                        LatelyBrowseActivity.this.page = 1;// 重新加载第一页后，上拉从第二页接着加载
                        // Takes the server's list object itself, so the earlier clear() empties
                        // only the old list that the old adapter held.
                        dynamicInfo = dynamic.data;
                        initListView();
                    }
                }else {
                    // A non-success code on page 1 swaps the list for the empty-state layout. On a
                    // later page nothing is shown and page keeps its advanced value.
                    if (page==1){
                        ll_no_lately.setVisibility(View.VISIBLE);
                        lv_my_lately.setVisibility(View.GONE);
                    }
                }

            }
        });
    }
    /**
     * Rebuilds the adapter and re-registers both click listeners each time a first page arrives.
     */
    private void initListView() {
        // An empty list leaves the visibility unchanged, so a previously shown empty-state layout
        // stays visible.
        if (dynamicInfo.size()!=0){
        ll_no_lately.setVisibility(View.GONE);
        lv_my_lately.setVisibility(View.VISIBLE);
        }
        adapter = new LatelyAdapter(this,dynamicInfo);
        lv_my_lately.setAdapter(adapter);
        lv_my_lately.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the first data row to index 0; the code treats list
                // position 0 as the pull-to-refresh header.
                dialog(dynamicInfo.get(position - 1));
                return true;
            }
        });
        // Position is offset by one here for the same reason as in the long-click handler.
        lv_my_lately.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyUtils.Loge(TAG,"要进入最近浏览的did为"+dynamicInfo.get(position-1).getDid());
                Intent intent = new Intent(LatelyBrowseActivity.this,DynamicDetailsActivity.class);
                intent.putExtra("did",dynamicInfo.get(position-1).getDid());
                intent.putExtra("flag",1);//为从最近浏览进入的详情页
                startActivity(intent);
            }
        });
    }
    /**
     * Asks for confirmation before removing one history record; only the positive button sends the
     * delete.
     */
    protected void dialog(final LatelyInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除记录？");
        builder.setTitle("提示");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int did = info.getDid();
                postDeleteLately(did);

            }

        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * 删除最近浏览
     */
    private void postDeleteLately(int did) {
        MyUtils.Loge(TAG,"要删除最近浏览did为"+did);
        MyUtils.showDialog_p(this,"正在删除...");
        OkHttpClientManager.Param param[] = {new OkHttpClientManager.Param("type","track"),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid()+""),
                new OkHttpClientManager.Param("did", did+"")};
        String url = "https://api.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteFavourcollecttrack";
        OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "删除最近浏览-请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "删除最近浏览-请求成功,response=" + response.toString());
                Gson gson = new Gson();
                DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                if (data.code == 1) {
                    MyUtils.showToast(LatelyBrowseActivity.this, "删除成功");
                    getLatelyData(1);

                }
            }
        });
    }
    private void initFindView() {
        lv_my_lately = (PullToRefreshListView)findViewById(R.id.lv_my_lately);
        // BOTH enables the header for pull-down refresh and the footer for pull-up paging used by
        // the refresh listener.
        lv_my_lately.setMode(PullToRefreshBase.Mode.BOTH);
        ll_no_lately = (LinearLayout)findViewById(R.id.ll_no_lately);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("最近浏览");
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
     * 初始化PullToRefreshListView的Header和Footer的文字
     */
    private void initListViewTipText() {
        // header layout
        ILoadingLayout startLabels = lv_my_lately.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下拉到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        // footer layout
        ILoadingLayout endLabels = lv_my_lately.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }
    /**
     * 设置上下拉刷新最后时间
     * @param refreshView 手指拖动刷新界面
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Formats the current time with date, time and abbreviated fields, using the device locale
        // through the application context.
        String label = DateUtils.formatDateTime(app ,System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
}
