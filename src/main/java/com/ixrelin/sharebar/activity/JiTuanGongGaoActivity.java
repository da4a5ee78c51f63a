/*
 * Lists type-1 announcements for the logged-in user, with pull-down refresh and pull-up paging,
 * and opens the detail screen for a tapped item. getJiTuanGongGaoData asks for one page. Page 1
 * replaces the list and rebuilds the adapter; later pages are appended and the adapter refreshed.
 * The page field holds the last page asked for and is stepped back if a request fails. A tap opens
 * JiTuanGongGao1Activity with the item's myid, or goes to the login screen if the user is not
 * logged in.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixrelin.sharebar.adapter.JiTuanGongGaoAdapter;
import com.ixrelin.sharebar.model.JiTuanGongGaoData;
import com.ixrelin.sharebar.model.JiTuanGongGaoInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class JiTuanGongGaoActivity extends BaseActivity {
    private String TAG = "TAG--JiTuanGongGaoActivity";
    private PullToRefreshListView lv_jituan_gonggao;
    private LinearLayout ll_nodata;
    private MyApplication app;
    private JiTuanGongGaoAdapter adapter;
    /**
     * Backing list shared with the adapter. A page-1 response swaps this reference for the
     * server's list, which is why the adapter is then rebuilt.
     */
    private List<JiTuanGongGaoInfo> jiTuanGongGaoInfos = new ArrayList<>();
    // 最后加载的页码，首次加载的是第1页
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_tuan_gong_gao);
        app=getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_jituan_gonggao);
        // The refresh listener is already set in initFindView; the first page is loaded directly
        // here.
        getJiTuanGongGaoData(1);
    }

    /**
     * The parameter shadows the page field: the callback tests the page this request was for,
     * while writes go through JiTuanGongGaoActivity.this.
     */
    private void getJiTuanGongGaoData(final int page) {
        MyUtils.showDialog_p(JiTuanGongGaoActivity.this,"正在加载...");
        String url="https://www.sharebar.example//index.php/Api/News/GetlistOfAnnounceOrReporter/userid/"+app.getLoginUser().getUid()+"/type/1/pagenum/"+page;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_jituan_gonggao.onRefreshComplete();
                // Example: a pull-up raised the field to 3 and page 3 failed, so it drops back to
                // 2 and the next pull-up asks for 3 again. A failed page 1 leaves the field alone.
                if (page>1){
                    JiTuanGongGaoActivity.this.page--;// 没加载到的这一页，下次上拉再取
                }
                MyUtils.Loge(TAG, "请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_jituan_gonggao.onRefreshComplete();
                MyUtils.Loge(TAG,"请求成功="+response.toString());
                Gson gson=new Gson();
                JiTuanGongGaoData jiTuanGongGao=gson.fromJson(response.toString(),JiTuanGongGaoData.class);
                // Any code other than 1 leaves the list untouched, with the dialog and pull
                // animation already ended.
                if (jiTuanGongGao.code==1){
                    if (page>1){
                        jiTuanGongGaoInfos.addAll(jiTuanGongGao.data);
                        // With no adapter yet, because page 1 never loaded, the list is built here
                        // instead of refreshed.
                        if (adapter==null){
                            initJiTuanGongGaoList();
                        }else {
                            adapter.refresh();
                        }
                    }
                    if (page==1){
                        jiTuanGongGaoInfos.clear();
                        // Replaced by the server's list, not refilled, so a new adapter and item
                        // listener are set up for it.
                        jiTuanGongGaoInfos=jiTuanGongGao.data;
                        initJiTuanGongGaoList();
                    }
                }
            }
        });
    }

    private void initJiTuanGongGaoList() {
        // The no-data panel is updated only when the adapter is rebuilt. Appending a page to an
        // existing adapter never changes it.
        if (jiTuanGongGaoInfos.size()==0){
            ll_nodata.setVisibility(View.VISIBLE);
        }else {
            ll_nodata.setVisibility(View.GONE);
        }
        adapter=new JiTuanGongGaoAdapter(JiTuanGongGaoActivity.this,jiTuanGongGaoInfos);
        lv_jituan_gonggao.setAdapter(adapter);
        lv_jituan_gonggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView puts its loading header at position 0, so list positions
                // run one ahead of indexes: a tap on the first announcement gives position 1,
                // which is index 0.
                int myid=jiTuanGongGaoInfos.get(position-1).getMyid();
                // Login state is checked at tap time, not when the list was loaded.
                if (app.getisLogin()){
                    Intent intent=new Intent(JiTuanGongGaoActivity.this,JiTuanGongGao1Activity.class);
                    intent.putExtra("myid",myid);
                    startActivity(intent);
                }else {
                    // When the user is not logged in, a toast is shown and the login screen opens
                    // in place of the detail screen; the tapped item is not kept.
                    MyUtils.showToast(JiTuanGongGaoActivity.this,"对不起，您还未登录！");
                    Intent intent=new Intent(JiTuanGongGaoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void initFindView() {
        ll_nodata= (LinearLayout) findViewById(R.id.ll_nodata);
        lv_jituan_gonggao= (PullToRefreshListView) findViewById(R.id.lv_jituan_gonggao);
        // BOTH turns on both gestures handled by the listener below.
        lv_jituan_gonggao.setMode(PullToRefreshBase.Mode.BOTH);
        lv_jituan_gonggao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getJiTuanGongGaoData(1);
                // The field is reset after the request is sent. A later pull-up then asks for page
                // 2.
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced before the request so it names the page being fetched;
                // onError steps it back on failure.
                page++;
                getJiTuanGongGaoData(page);
            }
        });
    }
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title= (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("集团公告");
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
        ILoadingLayout startLabels = lv_jituan_gonggao.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新公告...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新公告...");// 释放时，
        startLabels.setRefreshingLabel("正在刷新公告...");
        // 上拉加载时的提示
        ILoadingLayout endLabels = lv_jituan_gonggao.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多公告...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多公告...");// 释放时，
        endLabels.setRefreshingLabel("正在加载公告...");
    }
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // The label uses the device's locale format for date and time with abbreviations, and it
        // is set only once, when the screen opens.
        String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
}
