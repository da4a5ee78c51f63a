/*
 * Shows the logged-in user's red-bag-to-gold records as a paged list that can be refreshed from
 * the top or extended from the bottom. onCreate sets up the toolbar, the list, its labels and the
 * refresh listener, then asks for page 1. Each request's callback either replaces the whole list
 * (page 1) or appends to it (later pages). The pagenum field holds the last page asked for and is
 * stepped back when a request fails, so that page is asked for again.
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
import com.ixrelin.sharebar.adapter.HongBaoToMeAdapter;
import com.ixrelin.sharebar.model.HongBaoToMeData;
import com.ixrelin.sharebar.model.HongBaoToMeInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class HongBaoToMeDetailActivity extends BaseActivity {
    private String TAG = "TAG--HongBaoToMeDetailActivity";
    private MyApplication app;
    private PullToRefreshListView lv_hongbao_to_me;
    /**
     * Backing list shared with the adapter. On page 1 this reference is swapped for the server's
     * own list, so the adapter has to be rebuilt each time that happens.
     */
    private List<HongBaoToMeInfo> hongBaoToMeInfos = new ArrayList<>();
    private HongBaoToMeAdapter adapter;
    // 最后加载的页码，首次加载的是第1页
    private int pagenum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao_to_me_detail);
        // The uid of this app's login user goes into every request URL.
        app = getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        // The last-updated label is set only once, to the time this screen opened; later loads do
        // not change it.
        setUpdateTime(lv_hongbao_to_me);
        // The listener is attached before the first load; page 1 is then fetched directly, with no
        // pull gesture.
        update();
        getHongBaoToMeData(1);
    }

    /**
     * The parameter shadows the pagenum field, so the callback sees the page this request was for,
     * while writes to the field go through HongBaoToMeDetailActivity.this.
     */
    private void getHongBaoToMeData(final int pagenum) {
        MyUtils.showDialog_p(HongBaoToMeDetailActivity.this, "正在加载...");
        String url= "https://www.sharebar.example//index.php/api/Person/GetRedBagToGoldRecords/userid/"+app.getLoginUser().getUid()+"/pagenum/"+pagenum;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement >() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // The pull animation is ended on both the error and success paths, so the list can
                // be pulled again either way.
                lv_hongbao_to_me.onRefreshComplete();
                // Example: a pull-up moved the field from 2 to 3 and page 3 failed, so the field
                // goes back to 2 and the next pull-up asks for 3 again. A failed page 1 leaves the
                // field unchanged.
                if (pagenum > 1) HongBaoToMeDetailActivity.this.pagenum = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG,"得到红包转我明细数据-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement  response) {
                MyUtils.dismssDialog_p();
                lv_hongbao_to_me.onRefreshComplete();
                MyUtils.Loge(TAG,"得到红包转我明细数据-请求成功="+response.toString());
                Gson gson=new Gson();
                HongBaoToMeData hongBaoToMeData=gson.fromJson(response.toString(),HongBaoToMeData.class);
                // Only code 1 counts as success. Any other code leaves the list and adapter as
                // they were, with the dialog and pull animation already ended.
                if (hongBaoToMeData.code==1){
                    if (pagenum>1){
                        hongBaoToMeInfos.addAll(hongBaoToMeData.data);
                        // The adapter is still null if page 1 never loaded, so in that case it is
                        // created here instead of refreshed.
                        if (adapter == null) initHongBaoToMeList(); else adapter.refresh();
                    }
                    if (pagenum==1){
                        hongBaoToMeInfos.clear();
                        // The list is replaced by the server's list rather than refilled, so a new
                        // adapter is built to point at it.
                        hongBaoToMeInfos=hongBaoToMeData.data;
                        initHongBaoToMeList();
                    }
                }
            }
        });
    }

    private void initHongBaoToMeList() {
        adapter=new HongBaoToMeAdapter(HongBaoToMeDetailActivity.this,hongBaoToMeInfos);
        lv_hongbao_to_me.setAdapter(adapter);
    }

    private void initFindView() {
        lv_hongbao_to_me= (PullToRefreshListView) findViewById(R.id.lv_hongbao_to_me);//红包转我明细
        // BOTH turns on pull-down refresh and pull-up load-more, matching the two callbacks set in
        // update.
        lv_hongbao_to_me.setMode(PullToRefreshBase.Mode.BOTH);


    }
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle(" ");
        TextView tv_bar_title= (TextView) findViewById(R.id.tv_bar_title);

        tv_bar_title.setText("转我明细");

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
     * listview设置文字提示
     */

    private void initListViewTipText() {
        // 下拉刷新时的提示
        ILoadingLayout startLabels = lv_hongbao_to_me.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 释放时，
        startLabels.setRefreshingLabel("正在刷新动态...");
        // 上拉加载时的提示
        ILoadingLayout endLabels = lv_hongbao_to_me.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 释放时，
        endLabels.setRefreshingLabel("正在加载动态...");
    }
    private void setUpdateTime(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
    private void update() {
        lv_hongbao_to_me.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts paging, so the next pull-up asks for page 2.
                getHongBaoToMeData(1);
                pagenum = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced first so it already names the page being requested;
                // onError undoes the step if that page fails.
                pagenum++;
                getHongBaoToMeData(pagenum);
            }
        });
    }
}
