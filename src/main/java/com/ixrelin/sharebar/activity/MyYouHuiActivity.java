/*
 * Shows the logged-in user's gift list in a pull-to-refresh list that loads one page at a time.
 * onCreate sets up the views, the loading labels and the refresh listener, then requests page 1.
 * Pulling down reloads page 1, and pulling up increases the page field and requests the next page.
 * Each response either replaces presentList and rebuilds the adapter (page 1) or appends to
 * presentList and refreshes the adapter (later pages). The page field and presentList are shared
 * by the listener and the request callbacks.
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
import com.ixrelin.sharebar.adapter.PresentAdapter;
import com.ixrelin.sharebar.model.PresentData;
import com.ixrelin.sharebar.model.PresentInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class MyYouHuiActivity extends BaseActivity {

    private MyApplication app;
    private String TAG = "TAG--MyYouHuiActivity";
    private PullToRefreshListView lv_present;
    private LinearLayout ll_nodata;
    /**
     * A page-1 response reassigns this field to the parsed list, so initPresentList must then
     * build a new adapter over the new reference.
     */
    private List<PresentInfo> presentList = new ArrayList<>();
    private PresentAdapter adapter;
    /**
     * The last page requested by pull-up. It starts at 1 because onCreate loads page 1 itself.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_you_hui);
        app = getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_present);
        update();
        getPresrntData(1);
    }

    /**
     * The parameter shadows the page field. The callbacks use the parameter to choose between
     * replace and append, and they write the field only on error.
     */
    private void getPresrntData(final int page) {
        MyUtils.showDialog_p(this, "正在加载...");
        String url = "https://www.shop.example//index.php/api/Person/GetMyPresent/userid/" + app.getLoginUser().getUid()
                + "/pagenum/" + page;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_present.onRefreshComplete();
                // Example: a pull-up moves the field from 2 to 3; if that request fails the field
                // goes back to 2, so the next pull-up asks for page 3 again.
                if (page > 1) MyYouHuiActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到赠品数据-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_present.onRefreshComplete();
                MyUtils.Loge(TAG, "得到赠品数据-请求成功=" + response.toString());
                Gson gson = new Gson();
                PresentData data = gson.fromJson(response.toString(), PresentData.class);
                // Any other code leaves the list and the adapter as they were, although the dialog
                // and the refresh indicator have already been cleared.
                if (data.code == 1) {
                    if (page > 1) {
                        presentList.addAll(data.data);
                        // The adapter is still null if no page-1 request has succeeded; in that
                        // case it is built here over the appended list.
                        if (adapter == null) initPresentList(); else adapter.refresh();
                    }

                    if (page == 1) {
                        presentList.clear();
                        presentList = data.data;
                        initPresentList();
                    }

                }
            }
        });
    }

    private void initPresentList() {
        // The empty-state view is updated only here, so appending through adapter.refresh leaves
        // it as it was.
        if (presentList.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
        adapter = new PresentAdapter(this, presentList);
        lv_present.setAdapter(adapter);

    }

    private void initFindView() {
        lv_present = (PullToRefreshListView) findViewById(R.id.lv_present);
        // BOTH enables pulling from the top and the bottom, which the two callbacks of the
        // listener in update depend on.
        lv_present.setMode(PullToRefreshBase.Mode.BOTH);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
    }

    private void initToolbar() {

        final Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的赠品");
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

        // (true, false) gets the header labels used for pull-down; (false, true) below gets the
        // footer labels used for pull-up.
        ILoadingLayout startLabels = lv_present.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下拉达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = lv_present.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 加载时
    }

    //设置上次更新时间
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Called once, from onCreate, so the label keeps the time the screen was opened and later
        // refreshes do not change it.
        String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    //上拉下拉刷新
    private void update() {
        lv_present.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getPresrntData(1);
                // The reset comes after the request starts, but the callback reads its own
                // parameter, so this order does not change which page is loaded.
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page++;
                getPresrntData(page);
            }
        });
    }

}
