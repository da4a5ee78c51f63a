/*
 * Shows the user's red-packet withdrawal history as a paged pull-to-refresh list. onCreate sets up
 * the toolbar, the list and its labels, registers the refresh listener, then loads page 1. Pulling
 * down reloads page 1 and replaces the list. Pulling up increments the pagenum field and appends
 * that page. The pagenum field is shared between the listener and the request callbacks, which
 * roll it back when a later page fails.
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
import com.ixrelin.sharebar.adapter.HongBaoTiXianAdapter;
import com.ixrelin.sharebar.model.HongBaoTiXianData;
import com.ixrelin.sharebar.model.HongBaoTiXianInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class HongBaoTiXianDetailActivity extends BaseActivity {

    private String TAG = "TAG--HongBaoTiXianDetailActivity";
    private MyApplication app;
    /**
     * Last page asked for by pull-up; it starts at 1 because onCreate loads page 1.
     */
    private int pagenum = 1;
    private PullToRefreshListView lv_hong_bao_ti_xian;
    /**
     * Backing list for the adapter: replaced wholesale on page-1 loads and appended to on later
     * pages.
     */
    private List<HongBaoTiXianInfo> hongBaoTiXianInfos = new ArrayList<>();
    /**
     * Stays null until the first successful response builds it.
     */
    private HongBaoTiXianAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao_ti_xian_detail);
        app = getApplicationContext();

        initToolbar();
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_hong_bao_ti_xian);
        update();
        getHongBaoTiXianData(1);
    }

    /**
     * 请求服务器得到红包提现数据
     */
    private void getHongBaoTiXianData(final int pagenum) {
        MyUtils.showDialog_p(this,"正在加载...");
        String posturl = "https://www.backend.example//index.php/api/Person/GetRedbagToMoneyRecords/userid/"+app.getLoginUser().getUid();
        // The page is appended as another path segment, e.g. page 3 adds "/pagenum/3" after the
        // user id.
        OkHttpClientManager.getAsyn(posturl+"/pagenum/"+pagenum,new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_hong_bao_ti_xian.onRefreshComplete();//停止刷新
                // Example: pull-up moved the field from 2 to 3; if page 3 fails the field returns
                // to 2, so the next pull-up asks for page 3 again. A failed page 1 leaves the
                // field untouched.
                if (pagenum > 1) HongBaoTiXianDetailActivity.this.pagenum = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG,"得到红包提现明细数据-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                // Called in both callbacks, so the pull indicator stops whether or not the request
                // succeeded.
                lv_hong_bao_ti_xian.onRefreshComplete();//停止刷新
                MyUtils.Loge(TAG,"得到红包提现明细数据-请求成功="+response.toString());
                Gson gson = new Gson();
                HongBaoTiXianData data = gson.fromJson(response.toString(), HongBaoTiXianData.class);
                if (data.code == 1){
                    // Later pages append to the current list; the adapter is created if no page-1
                    // response has built one yet, otherwise it is refreshed.
                    if (pagenum > 1){
                        hongBaoTiXianInfos.addAll(data.data);
                        if (adapter == null) initHongBaoTiXianList(); else adapter.refresh();
                    }

                    if (pagenum == 1){
                        hongBaoTiXianInfos.clear();
                        // The field is rebound to the list from the response, and a new adapter is
                        // built around it, so later pages are appended to that new list.
                        hongBaoTiXianInfos = data.data;
                        initHongBaoTiXianList();
                    }
                }
            }
        });
    }

    private void initHongBaoTiXianList() {
        adapter = new HongBaoTiXianAdapter(this,hongBaoTiXianInfos);
        lv_hong_bao_ti_xian.setAdapter(adapter);
    }


    private void initFindView() {
        lv_hong_bao_ti_xian = (PullToRefreshListView) findViewById(R.id.lv_hong_bao_ti_xian);
        // BOTH enables pull-down and pull-up, which reach the two callbacks registered in update.
        lv_hong_bao_ti_xian.setMode(PullToRefreshBase.Mode.BOTH);
    }


    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle(" "); // 标题的文字需在setSupportActionBar之前，不然会无效
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("历史提现统计");
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HongBaoTiXianDetailActivity.this.finish();
            }
        });
    }

    //为listview设置一些提示
    private void initListViewTipText() {

        // (true, false) selects the header labels shown on pull-down; the (false, true) call below
        // selects the footer labels for pull-up.
        ILoadingLayout startLabels = lv_hong_bao_ti_xian.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下来达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = lv_hong_bao_ti_xian.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 加载时

    }

    //设置刷新的时间
    private void setUpdateTime(PullToRefreshBase refreshView){
        // Formats the current time with date and time, abbreviated; it runs only once from
        // onCreate, so the label shows when the screen opened.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void update() {
        // Set a listener to be invoked when the list should be refreshed.
        lv_hong_bao_ti_xian.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request takes 1 as its own argument, so resetting the field after the call
                // does not change which page is fetched.
                getHongBaoTiXianData(1);//下拉刷新
                pagenum = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so that a failed response can step it back by
                // one.
                pagenum++;
                getHongBaoTiXianData(pagenum);//上拉加载
            }
        });
    }
}
