/*
 * Shows the user's history of red-packet transfers to others as a paged list, with pull-down
 * refresh and pull-up load-more. onCreate sets up the toolbar, list mode and labels, registers the
 * refresh listener through update, and then requests page 1. The pagenum field tracks the last
 * page requested: pull-down resets it to 1, pull-up increments it before requesting, and a failed
 * later page rolls it back. Page 1 replaces mDatas and builds a new adapter; later pages append to
 * mDatas and refresh the existing adapter.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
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
import com.ixrelin.sharebar.adapter.HongBaoToHeAdapter;
import com.ixrelin.sharebar.model.HongBaoToHeData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:转他明细界面
 */

public class HongBaoToHeRecordActivity extends BaseActivity {
    private String TAG = "TAG--HongBaoToHeRecordActivity";

    private PullToRefreshListView lv_hongbao_to_me;
    /**
     * Last page requested. The parameter of the same name in getHongBaoToHeData shadows it, so the
     * callbacks write it through HongBaoToHeRecordActivity.this.
     */
    private int pagenum = 1;

    private HongBaoToHeAdapter adapter;
    /**
     * Shared with the adapter. Page 1 replaces this reference with the new list, so later appends
     * reach the list the current adapter was built with.
     */
    private List<HongBaoToHeData.Data> mDatas = new ArrayList<>();

    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao_to_he_record);
        app = getApplicationContext();

        initToolbar();

        initFindView();
        initListViewTipText();
        // The last-updated label is set only here, at creation time.
        setUpdateTime(lv_hongbao_to_me);
        update();
        getHongBaoToHeData(1);
    }

    /**
     * 获取转他明细的数据
     */
    private void getHongBaoToHeData(final int pagenum) {
        // The page parameter is final so the callbacks can tell which page they answer; it shadows
        // the field.
        MyUtils.showDialog_p(this, "正在加载...");

        String url = "https://www.sharebar.example/index.php/api/person/GetRedBagToZtRecords?uid="
                + app.getLoginUser().getUid() + "&pagenum=" + pagenum;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // onRefreshComplete is called in both callbacks so the header or footer stops
                // spinning whatever the result.
                lv_hongbao_to_me.onRefreshComplete();
                // Example: pagenum is 2, a pull-up makes it 3, and that request fails; the field
                // goes back to 2, so the next pull-up asks for 3 again. A failed page 1 leaves the
                // field at 1.
                if (pagenum > 1) HongBaoToHeRecordActivity.this.pagenum = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到红包转他明细数据-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_hongbao_to_me.onRefreshComplete();
                MyUtils.Loge(TAG, "得到红包转他明细数据-请求成功=" + response.toString());
                Gson gson = new Gson();
                HongBaoToHeData data = gson.fromJson(response.toString(), HongBaoToHeData.class);
                // Any code other than 1 leaves the list and the adapter untouched.
                if (data.code == 1) {
                    // Appending changes the same list the adapter holds, because page 1 set mDatas
                    // to it; adapter is still null only when no page 1 has succeeded yet.
                    if (pagenum > 1) {
                        mDatas.addAll(data.data);
                        if (adapter == null) initHongBaoToHeList(); else adapter.refresh();
                    }
                    if (pagenum == 1) {
                        mDatas.clear();
                        // Page 1 swaps in the new list and builds a fresh adapter instead of
                        // refreshing, so a pull-down drops every page loaded before it.
                        mDatas = data.data;
                        initHongBaoToHeList();
                    }
                }
            }
        });

    }

    /**
     * 初始化转他明细列表
     */
    private void initHongBaoToHeList() {
        adapter = new HongBaoToHeAdapter(this, mDatas);
        lv_hongbao_to_me.setAdapter(adapter);

    }

    /**
     * 初始化控件
     */
    private void initFindView() {
        lv_hongbao_to_me = (PullToRefreshListView) findViewById(R.id.lv_hongbao_to_me);
        // BOTH allows pulling from the top and from the bottom, which trigger the two methods
        // registered in update.
        lv_hongbao_to_me.setMode(PullToRefreshBase.Mode.BOTH);

    }

    /**
     * 初始化顶部工具栏
     */
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle(" ");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("转他明细");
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
     * 设置下拉刷新和上拉加载的提示文字
     */
    private void initListViewTipText() {
        // The boolean pair picks the header labels (true, false) or the footer labels (false,
        // true).
        ILoadingLayout startLabels = lv_hongbao_to_me.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");
        ILoadingLayout endLabels = lv_hongbao_to_me.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }

    /**
     * 显示最后更新的时间
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Combines date, time and abbreviated fields for the current moment, formatted by the
        // platform for the device locale.
        String label = DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * 更新数据
     */
    private void update() {
        lv_hongbao_to_me.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request is given 1 directly, so resetting the field after the call does not
                // change what is fetched.
                getHongBaoToHeData(1);
                HongBaoToHeRecordActivity.this.pagenum = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is incremented before the call, so the request uses the new value; for
                // example 1 becomes 2 and page 2 is fetched.
                HongBaoToHeRecordActivity.this.pagenum++;
                getHongBaoToHeData(pagenum);
            }


        });


    }

}
