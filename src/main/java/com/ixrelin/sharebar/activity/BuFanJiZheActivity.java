/*
 * Shows a pull-to-refresh list of items fetched for the current user with type 2, using the
 * JiTuanGongGao model and adapter. onCreate sets up the toolbar, finds the views, sets the pull
 * labels and a last-updated time, then loads the data at once. getBuFanJiZheData sends a GET
 * request whose path carries the uid and the type. On code 1, the reply's list replaces
 * jiTuanGongGaoInfos, and initBuFanJiZheList shows or hides the empty-state view and sets a fresh
 * adapter. Both pull directions call the same loader, so each refresh replaces the whole list and
 * never appends to it.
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
import com.ixrelin.sharebar.adapter.JiTuanGongGaoAdapter;
import com.ixrelin.sharebar.model.JiTuanGongGaoData;
import com.ixrelin.sharebar.model.JiTuanGongGaoInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class BuFanJiZheActivity extends BaseActivity {
    private LinearLayout ll_nodata;
    /**
     * Put in Mode.BOTH by initFindView, so pulling from either end triggers a reload.
     */
    private PullToRefreshListView lv_bufan_jizhe;

    // 列表数据
    private List<JiTuanGongGaoInfo> jiTuanGongGaoInfos = new ArrayList<JiTuanGongGaoInfo>();

    private MyApplication app;

    private String TAG = "TAG--BuFanJiZheActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bu_fan_ji_zhe);
        // Order matters here. initFindView must run before initListViewTipText and setUpdateTime,
        // because both use lv_bufan_jizhe. app must be set before setUpdateTime and the first load
        // read it.
        app = getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_bufan_jizhe);
        getBuFanJiZheData();
    }

    /**
     * 得到不烦记者站的数据
     */
    private void getBuFanJiZheData() {
        MyUtils.showDialog_p(this, "正在加载...");
        // The uid and the type value 2 are path segments, not query parameters.
        OkHttpClientManager.getAsyn("https://www.shop.example//index.php/Api/News/GetlistOfAnnounceOrReporter/userid/" + app.getLoginUser().getUid() + "/type/2", new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // onRefreshComplete runs in both callbacks, so the pull header or footer stops
                // spinning whether or not the request worked.
                lv_bufan_jizhe.onRefreshComplete();
                MyUtils.Loge(TAG, "得到不烦记者站的数据-请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_bufan_jizhe.onRefreshComplete();
                MyUtils.Loge(TAG, "得到不烦记者站的数据-请求成功=" + response.toString());
                Gson gson = new Gson();
                JiTuanGongGaoData jiTuanGongGao = gson.fromJson(response.toString(), JiTuanGongGaoData.class);
                // On any code other than 1 nothing changes, and the previous list and empty-state
                // view stay as they were.
                if (jiTuanGongGao.code == 1) {
                    jiTuanGongGaoInfos = jiTuanGongGao.data;
                    initBuFanJiZheList();
                }
            }
        });
    }

    /**
     * 初始化不烦记者列表
     */
    private void initBuFanJiZheList() {
        // An empty list shows ll_nodata. The adapter is still set, so the list shows no rows
        // instead of keeping the old ones.
        if (jiTuanGongGaoInfos.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
        // A new adapter is built on every load instead of notifying an existing one.
        lv_bufan_jizhe.setAdapter(new JiTuanGongGaoAdapter(this, jiTuanGongGaoInfos));
    }

    private void initFindView() {
        ll_nodata = ((LinearLayout) findViewById(R.id.ll_nodata));
        lv_bufan_jizhe = ((PullToRefreshListView) findViewById(R.id.lv_bufan_jizhe));
        lv_bufan_jizhe.setMode(PullToRefreshBase.Mode.BOTH);
        lv_bufan_jizhe.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBuFanJiZheData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up reloads the same full list rather than fetching a next page.
                getBuFanJiZheData();
            }
        });
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");//设置主标题
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("不烦记者站");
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
     * listview下拉刷新提示文本
     */
    private void initListViewTipText() {
        //设置下拉刷新文本
        ILoadingLayout startLabels = lv_bufan_jizhe
                .getLoadingLayoutProxy(true, false);
        // getLoadingLayoutProxy(true, false) selects only the header shown on pull-down, so these
        // labels leave the footer alone.
        startLabels.setPullLabel("下拉刷新消息...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新消息...");// 下拉到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新消息...");// 刷新时
        //设置上拉加载文本
        ILoadingLayout endLabels = lv_bufan_jizhe
                .getLoadingLayoutProxy(false, true);
        // getLoadingLayoutProxy(false, true) selects only the footer shown on pull-up.
        endLabels.setPullLabel("上拉加载更多消息...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多消息...");// 上拉到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载消息...");// 加载时
    }

    /**
     * 设置刷新时间
     *
     * @param refreshView ptrlistview
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Formats the current time as an abbreviated date and time. This runs only from onCreate,
        // so later reloads don't update the label.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // The no-argument proxy applies the label to both the header and the footer.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
}
