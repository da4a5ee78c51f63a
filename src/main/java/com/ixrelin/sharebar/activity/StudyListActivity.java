/*
 * Shows a paged list of study-circle posts loaded from the server, with pull-down to reload page 1
 * and pull-up to fetch the next page. onCreate sets up the toolbar, the list and its labels, then
 * requests page 1. Each request shows a progress dialog. Its callback closes the dialog, ends the
 * pull animation, and then either rebuilds the adapter (page 1) or appends to the shared list
 * (later pages). The page field holds the last page asked for and is stepped back when a later
 * page fails. Tapping a row opens its details for a logged-in user and sends anyone else to login.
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

/**
 * 学习圈
 */
public class StudyListActivity extends BaseActivity{

    /**
     * Log tag built from the class name, used by both request callbacks.
     */
    private String TAG = "TAG--"+StudyListActivity.class.getSimpleName();
    private LinearLayout ll_nodata;
    private PullToRefreshListView lv_jituan_gonggao;
    private MyApplication app;
    /**
     * Backing list for the adapter. A page-1 load replaces this reference with the response list,
     * and later pages append to it.
     */
    private List<JiTuanGongGaoInfo> jiTuanGongGaoInfos = new ArrayList<>();
    private JiTuanGongGaoAdapter adapter;
    /**
     * Number of the last page requested; it starts at 1 to match the first load in onCreate.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_tuan_gong_gao);
        // The application object supplies the logged-in user id for the request URL and the login
        // flag checked on item taps.
        app = getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        // Stamps the pull labels with the time the screen opened; nothing in this class sets the
        // stamp again after later refreshes.
        setUpdateTime(lv_jituan_gonggao);
        // The first load always asks for page 1, in step with the initial value of page.
        getJiTuanGongGaoData(1);
    }

    /**
     * 获取学习圈列表数据
     *
     * @param page
     */
    private void getJiTuanGongGaoData(final int page) {
        // The dialog stays up until one of the two callbacks dismisses it.
        MyUtils.showDialog_p(StudyListActivity.this, "正在加载...");
        // Builds a GET URL from path segments: the user id, a fixed type of 2 and the page number.
        // For example, page 3 ends the URL with "/type/2/pagenum/3".
        OkHttpClientManager.getAsyn("https://www.portal.example//index.php/Api/News/GetlistOfAnnounceOrReporter/userid/" + app.getLoginUser().getUid()
                + "/type/" + 2 + "/pagenum/" + page, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Ends the pull animation whether this load came from pull-down, pull-up or
                // onCreate.
                lv_jituan_gonggao.onRefreshComplete();
                // A failed later page gives its number back, so the next pull-up asks for it again.
                if (page > 1) {
                    // Example: after a pull-up moves page from 2 to 3 and that request fails, page
                    // goes back to 2.
                    StudyListActivity.this.page--;
                }
                MyUtils.Loge(TAG, "请求失败=" + request.toString() + ",\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_jituan_gonggao.onRefreshComplete();
                MyUtils.Loge(TAG, "请求成功=" + response.toString());
                Gson gson = new Gson();
                // The response is turned back into text and parsed into the data model. Code 1
                // marks success; any other code leaves the list and adapter untouched.
                JiTuanGongGaoData jiTuanGongGao = gson.fromJson(response.toString(), JiTuanGongGaoData.class);
                if (jiTuanGongGao.code == 1) {
                    if (page > 1) {
                        // Appends to the list a page-1 response built the adapter around; if no page 1
                        // came back, the adapter is built here over the list as it is.
                        jiTuanGongGaoInfos.addAll(jiTuanGongGao.data);
                        if (adapter == null) {
                            initJiTuanGongGaoList();
                        } else {
                            adapter.refresh();
                        }
                    }
                    // Page 1 empties the old list, which the current adapter still holds, then
                    // takes the response list as the new backing list. A fresh adapter must
                    // therefore be built over it.
                    if (page == 1) {
                        jiTuanGongGaoInfos.clear();
                        jiTuanGongGaoInfos = jiTuanGongGao.data;
                        initJiTuanGongGaoList();
                    }
                }
            }
        });
    }

    /**
     * 初始化学习圈列表
     */
    private void initJiTuanGongGaoList() {
        // The no-data panel shows only when the list is empty; the list view itself stays visible
        // either way.
        if (jiTuanGongGaoInfos.size()==0){
            ll_nodata.setVisibility(View.VISIBLE);
        }else {
            ll_nodata.setVisibility(View.GONE);
        }
        // A new adapter is made on each call because page-1 loads swap in a different list object.
        adapter = new JiTuanGongGaoAdapter(StudyListActivity.this,jiTuanGongGaoInfos);
        lv_jituan_gonggao.setAdapter(adapter);
        // The listener reads the field at tap time, so it always indexes the list currently shown.
        lv_jituan_gonggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {//ListView 条目点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header at position 0, so the data index is
                // position minus one. For example, tapping the first post gives position 1 and
                // index 0.
                int myid = jiTuanGongGaoInfos.get(position-1).getMyid();
                // Only a logged-in user reaches the details screen, which receives the post's id
                // as the "myid" extra.
                if (app.getisLogin()){
                    Intent intent = new Intent(mContext,StudyDetailsActivity.class);
                    intent.putExtra("myid",myid);
                    startActivity(intent);
                }else {
                    MyUtils.showToast(StudyListActivity.this, "对不起，您还未登录！");
                    Intent intent = new Intent(StudyListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * 初始化布局控件
     */
    private void initFindView() {
        ll_nodata = (LinearLayout)findViewById(R.id.ll_nodata);
        lv_jituan_gonggao = (PullToRefreshListView)findViewById(R.id.lv_jituan_gonggao);
        // BOTH turns on the pull-down header and the pull-up footer together.
        lv_jituan_gonggao.setMode(PullToRefreshBase.Mode.BOTH);
        lv_jituan_gonggao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request takes 1 as its own argument, so resetting the field afterwards does
                // not change what is fetched. The next pull-up then asks for page 2.
                getJiTuanGongGaoData(1);
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the call so the request asks for the next unseen page; after
                // page 1, the first pull-up asks for page 2.
                page++;
                getJiTuanGongGaoData(page);
            }
        });
    }

    private void initToolbar() {
        final Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        // An empty built-in title leaves the custom TextView as the only visible title.
        index_toolbar.setTitle("");
        TextView toolbar_title = (TextView)findViewById(R.id.tv_bar_title);
        toolbar_title.setText("学习圈");//设置 Toolbar 标题
        index_toolbar.setNavigationIcon(R.mipmap.back_white);//设置 Toolbar 返回图标
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//点击返回
            }
        });
    }

    private void initListViewTipText() {
        // The arguments (true, false) target only the pull-down header labels; the later (false,
        // true) call targets only the pull-up footer.
        ILoadingLayout startLabels = lv_jituan_gonggao
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新学习圈...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新学习圈...");// 下来达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新学习圈...");// 刷新时
        // ========================
        // 装载 上拉加载 对象
        ILoadingLayout endLabels = lv_jituan_gonggao
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多学习圈...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多学习圈...");// 上拉达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载学习圈...");// 加载时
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
