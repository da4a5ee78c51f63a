/*
 * Shows the logged-in user's comment entries as a paged pull-to-refresh list. Opening or returning
 * to the screen, and pulling down, load page 1; pulling up loads the next page. All three go
 * through getCommentData, which posts type, page number, a page size of 10 and the uid. For page 1
 * it replaces the shared dynamicInfo list and rebuilds the adapter; for later pages it appends to
 * that list and refreshes. The page field holds the last page requested and is rolled back when a
 * later page fails. Tapping a row opens the detail screen for that entry's did.
 */
package com.ixrelin.sharebar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.DynamicDetailsActivity;
import com.ixrelin.sharebar.adapter.DongTaiListAdapter;
import com.ixrelin.sharebar.model.DynamicData;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类目的：我的评论
 */
public class MyCommentFragment extends Fragment {
    private String TAG = "TAG--MyCommentFragment";
    private BaseActivity baseActivity;
    private View mView;
    private MyApplication app;
    private LinearLayout ll_nodata;
    private PullToRefreshListView lv_my_comment;
    private List<DynamicInfo> dynamicInfo = new ArrayList<>();// 动态数据
    private int page = 1;// 当前页码
    private DongTaiListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // BaseActivity's getApplicationContext returns MyApplication, so no cast is needed; app
        // supplies the logged-in user's uid for every request.
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_comment, container, false);
        initFindView();
        initListViewTipText();
        // The last-updated label is set only here, when the view is created, and is not updated on
        // later refreshes.
        setUpdateTime(lv_my_comment);
        lv_my_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads page 1 and resets the counter, so the next pull-up asks for page 2; the
                // response handler sets page to 1 again once page 1 arrives.
                getCommentData(1);
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced before the request so it names the page being fetched. For
                // example, after page 2 has loaded, page becomes 3 and pageno=3 is sent.
                page++;
                getCommentData(page);
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, including coming back from the detail page, reloads from
        // page 1 and drops any appended pages.
        getCommentData(1);
    }

    //根据传入的页码，获得对应的评论数据
    private void getCommentData(final int page) {
        // The page parameter shadows the field, so the callbacks use MyCommentFragment.this.page
        // for the counter and plain page for the page this request asked for.
        MyUtils.showDialog_p(baseActivity, "正在加载...");
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("type", "revert");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("pageno", page + "");
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pagesize", "10");
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + "");
        OkHttpClientManager.Param[] params = {param1, param2, param3, param4};

        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist", params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the loading dialog and refresh spinner are cleared. If page 3 fails,
                // the counter drops back to 2, so the next pull-up asks for 3 again.
                MyUtils.dismssDialog_p();
                lv_my_comment.onRefreshComplete();
                if (page > 1) MyCommentFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_my_comment.onRefreshComplete();
                MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                Gson gson = new Gson();
                DynamicData dynamic = gson.fromJson(response.toString(), DynamicData.class);
                // Only code 1 counts as success. Any other code on page 1 swaps the list for the
                // no-data view; on later pages it leaves the shown rows untouched.
                if (dynamic.code == 1) {
                    if (page == 1) {
                        dynamicInfo.clear();
                        MyCommentFragment.this.page = 1;// 重新加载第一页后，上拉从第二页接着加载
                        // dynamicInfo now refers to the parsed list rather than the cleared one,
                        // so initListView must build a new adapter around it.
                        dynamicInfo = dynamic.data;
                        initListView();
                    }
                    if (page > 1) {
                        dynamicInfo.addAll(dynamic.data);
                        // Later pages append into the same list object the adapter holds, so a
                        // refresh is enough; an adapter is built here only if page 1 never
                        // arrived.
                        if (adapter == null) initListView(); else adapter.refresh();
                    }
                } else {
                    if (page == 1) {
                        lv_my_comment.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initListView() {
        // The list is shown only when it has rows; an empty first page leaves whichever of the
        // list and the no-data view was already visible.
        if (dynamicInfo.size() != 0) {
            lv_my_comment.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
        }
        // A new adapter is created on every call so that it wraps the current dynamicInfo object,
        // which each page-1 load replaces.
        adapter = new DongTaiListAdapter(baseActivity, dynamicInfo, 3);
        lv_my_comment.setAdapter(adapter);
        lv_my_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 跳转到动态详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the pull-to-refresh list include its header row, so one is
                // subtracted to index dynamicInfo.
                int did = dynamicInfo.get(position - 1).getDid();
                MyUtils.Loge(TAG, "点中的动态id为" + did);
                Intent intent = new Intent(baseActivity, DynamicDetailsActivity.class);
                intent.putExtra("did", did);
                intent.putExtra("flag", 1);// 动态详情页的来源标识
                startActivity(intent);
            }
        });
    }

    private void initFindView() {
        ll_nodata = (LinearLayout) mView.findViewById(R.id.ll_nodata);
        lv_my_comment = (PullToRefreshListView) mView.findViewById(R.id.lv_my_comment);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), which drive the two
        // refresh callbacks.
        lv_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 初始化listview的滑动刷新提示语
     */
    private void initListViewTipText() {
        ILoadingLayout startLabels = lv_my_comment
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下拉到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = lv_my_comment.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 刷新时
    }

    /**
     * 下拉刷新，刷新时间的更新
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Formats the current time with date and time, both abbreviated, and shows it as the
        // last-updated text of the loading layout.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

}
