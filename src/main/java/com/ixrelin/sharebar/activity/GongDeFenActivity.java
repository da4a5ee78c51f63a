/*
 * Shows a paged list of entries fetched from the server for the logged-in user, inside a
 * pull-to-refresh list. onCreate wires up the view, the header and footer labels and the refresh
 * listener, then loads page 1. Each load posts userid, scoretype and pagenum asynchronously. A
 * response with code 1 either replaces the backing list (page 1) or appends to it (later pages).
 * The page field is shared: the refresh listener advances or resets it, and the error callback
 * rolls it back; a loading dialog is shown before each request and dismissed in both callbacks.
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
import com.ixrelin.sharebar.adapter.LvYouFenAdapter;
import com.ixrelin.sharebar.model.LvYouFenData;
import com.ixrelin.sharebar.model.LvYouFenInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class GongDeFenActivity extends BaseActivity {
    private PullToRefreshListView lv_lvyoufen;
    private String TAG = "TAG--LvYouFenActivity";
    private LvYouFenAdapter adapter;
    private List<LvYouFenInfo> mList = new ArrayList<>();
    /**
     * Next page a pull-up will ask for. It starts at 1 because onCreate loads page 1 itself.
     */
    private int page = 1;
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else runs, because setUpdateTime and every request read it.
        app = getApplicationContext();
        setContentView(R.layout.activity_gong_de_fen);
        initToolbar();
        // Must run before the three calls below, which all use lv_lvyoufen.
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_lvyoufen);
        update();
        getLvYouFenData(1);
    }

    /**
     * The parameter shadows the field. The callbacks read the parameter, so a response is handled
     * as the page it requested, even if the field has changed since.
     */
    private void getLvYouFenData(final int page) {
        String url = "https://www.sharebar.example//index.php/api/Person/PostMyTripAndSuccessDetail";
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + ""),
                new OkHttpClientManager.Param("scoretype", "2"),
                new OkHttpClientManager.Param("pagenum", page + "")};

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Ends the refresh animation on every result, including the first load that no
                // pull started.
                lv_lvyoufen.onRefreshComplete();
                // A failed page 1 leaves the field as it is.
                if (page > 1) GongDeFenActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到功德分数据-请求失败=" + request.toString() + "--\n" + "失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_lvyoufen.onRefreshComplete();
                MyUtils.Loge(TAG, "得到功德分数据-请求成功=" + response.toString());
                Gson gson = new Gson();
                // The raw JSON text is mapped onto LvYouFenData, and its code field alone decides
                // whether data is used.
                LvYouFenData lvYouFenData = gson.fromJson(response.toString(), LvYouFenData.class);
                if (lvYouFenData.code == 1) {
                    // Later pages append to the list the current adapter already holds and notify
                    // it, or build the adapter if no page 1 did. Page 1 takes the response list as
                    // the new backing list and builds a fresh adapter around it.
                    if (page > 1) {
                        mList.addAll(lvYouFenData.data);
                        if (adapter == null) initLvYouFenList(); else adapter.refresh();
                    }
                    if (page == 1) {
                        mList.clear();
                        // After the clear, mList is the response's own list object. Later addAll
                        // calls therefore grow the list that the adapter built next holds.
                        mList = lvYouFenData.data;
                        initLvYouFenList();
                    }
                }
            }
        });
    }

    private void initLvYouFenList() {
        adapter = new LvYouFenAdapter(this, mList);
        lv_lvyoufen.setAdapter(adapter);
    }

    private void initFindView() {
        lv_lvyoufen = (PullToRefreshListView) findViewById(R.id.lv_lvyoufen);
        // BOTH enables the pull-down and pull-up gestures that drive the two listener methods in
        // update.
        lv_lvyoufen.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        // The toolbar's own title is blanked; the visible title is the text of tv_bar_title.
        index_toolbar.setTitle(" ");
        TextView tv_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_title.setText("功德分");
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

    private void initListViewTipText() {
        // (true, false) selects the header labels shown on pull-down; (false, true) below selects
        // the footer labels shown on pull-up.
        ILoadingLayout startLabels = lv_lvyoufen
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");

        ILoadingLayout endLabels = lv_lvyoufen
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }

    /**
     * 设置PullToRefreshListView的刷新时间
     *
     * @param refreshView
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // The label holds the time of this call, which happens once in onCreate.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void update() {
        lv_lvyoufen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getLvYouFenData(1);
                // The call already takes 1 as its argument, so setting the field afterwards does
                // not change this request.
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced before the request, so successive pull-ups ask for pages
                // 2, 3, 4; a page that fails sets it back, and pull-down resets it to 1.
                page++;
                getLvYouFenData(page);
            }
        });
    }


}
