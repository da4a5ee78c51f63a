/*
 * Shows a paged, pull-to-refresh list of area sales for the logged-in user. onCreateView inflates
 * the layout, wires the list and adapter in initFindView, then loads page 1. Pulling down reloads
 * page 1, and pulling up asks for the next page. getGongdanData fetches 20 rows per page; on
 * success, page 1 clears the adapter before its rows are added and later pages append, so the
 * adapter holds pages 1 to n in order. The field page tracks the last page asked for and steps
 * back when that request fails.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.adapter.AreaSalesListAdapter;
import com.ixrelin.sharebar.model.TeamMonthSalesListData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class AreaSalesListFragment extends Fragment {

    private String TAG = "TAG--AreaSalesListFragment";

    private MyApplication app;
    private BaseActivity baseActivity;
    private View mView;
    private AreaSalesListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // Needed later, because every request URL embeds the logged-in user's uid.
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_area_sales_list, container,
                false);

        initFindView();

        // The first load must come after initFindView, since both callbacks use lv_gongdan and
        // mAdapter.
        getGongdanData(1);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Collects each page's rows as they arrive, in parallel with the adapter.
     */
    private List<TeamMonthSalesListData.TeamMonthSalesListInfo> mDatas = new ArrayList<TeamMonthSalesListData.TeamMonthSalesListInfo>();
    // the first page is loaded in onCreateView
    private int page = 1;

    /**
     * The parameter shadows the field, so the callbacks see the page this request was for, while
     * the field is reached through AreaSalesListFragment.this.
     */
    private void getGongdanData(final int page) {
        MyUtils.showDialog_p(baseActivity, "正在加载...");
        // Each request names the user, the page number and a fixed page size of 20.
        String url = "https://www.app-server.example/index.php/api/person/GetTeamdqlist?uid="
                + app.getLoginUser().getUid() + "&pageno=" + page + "&pagesize=20";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            // On failure of, say, page 3, the field drops back to 2, so the next pull-up asks for
            // page 3 again; page 1 is never decremented, which keeps the field at least 1.
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Ends the pull indicator; without this call in both callbacks the spinner would
                // stay visible.
                lv_gongdan.onRefreshComplete();
                if (page > 1) AreaSalesListFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "获取区域销量-请求失败=" + request.toString() + "--\n失败原因="
                        + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_gongdan.onRefreshComplete();
                MyUtils.Loge(TAG, "获取区域销量-请求成功=" + response.toString());
                Gson gson = new Gson();
                TeamMonthSalesListData data = gson.fromJson(response.toString(), TeamMonthSalesListData.class);
                if (data.code == 1) {
                    // Page 1 means the first load or a pull-down, so the old rows go first; later
                    // pages only append. An empty or missing data list adds nothing.
                    if (page == 1) {
                        mAdapter.clearData();
                    }
                    if (data.data != null && data.data.size() > 0) {
                        mDatas.addAll(data.data);
                        mAdapter.addAllData(data.data);
                    }
                } else {
                    // A failure code shows the server's msg only when it is not empty.
                    if (!TextUtils.isEmpty(data.msg))
                        Toast.makeText(baseActivity, data.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private PullToRefreshListView lv_gongdan;

    private void initFindView() {
        lv_gongdan = (PullToRefreshListView) mView.findViewById(R.id.lv_gongdan);
        //设置列表内容
        mAdapter = new AreaSalesListAdapter(baseActivity);

        lv_gongdan.setAdapter(mAdapter);
        // BOTH lets one list fire the pull-down handler for a reload and the pull-up handler for
        // the next page.
        lv_gongdan.setMode(PullToRefreshBase.Mode.BOTH);
        //刷新
        lv_gongdan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request already carries 1 as its argument, so resetting the field right
                // after does not change what is fetched.
                getGongdanData(1);
                AreaSalesListFragment.this.page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced before the request; for example 2 becomes 3 and page 3 is
                // fetched, and the error callback undoes the step if it fails.
                AreaSalesListFragment.this.page += 1;
                getGongdanData(AreaSalesListFragment.this.page);
            }
        });
    }
}
