/*
 * Shows the entries the logged-in user has liked as a paged pull-to-refresh list, and lets the
 * user remove a like by long press. getFavourData posts request type favour with a page size of
 * 10. For page 1 it replaces the shared dynamicInfo list and rebuilds the adapter; for later pages
 * it appends and refreshes. The page counter is rolled back when a later page fails. A long press
 * opens dialog for confirmation, which calls postDeleteFavour. A successful delete reloads page 1,
 * so the list and the page counter start over.
 */
package com.ixrelin.sharebar.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.ixrelin.sharebar.model.DefaultData;
import com.ixrelin.sharebar.model.DynamicData;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类目的：我的点赞
 */
public class MyFavourFragment extends Fragment {
    private String TAG = "TAG--MyFavourFragment";
    private BaseActivity baseActivity;
    private View mView;
    private MyApplication app;
    private LinearLayout ll_nodata;
    private PullToRefreshListView lv_my_favour;
    private List<DynamicInfo> dynamicInfo = new ArrayList<>();
    private int page = 1;
    private DongTaiListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // BaseActivity's getApplicationContext returns MyApplication; app supplies the uid sent
        // with both the list and the delete requests.
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_favour, container, false);
        initFindView();
        initListViewTipText();
        // The last-updated label is set only once, when the view is created.
        setUpdateTime(lv_my_favour);
        lv_my_favour.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 1 and resets the counter, so the following pull-up requests page 2.
                getFavourData(1);
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the counter before requesting it. For example, after pages 1 and 2 have
                // loaded, page becomes 3 and pageno=3 is sent.
                page++;
                getFavourData(page);
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the return from the detail page, reloads page 1 and discards
        // appended pages.
        getFavourData(1);
    }

    //根据传入的页码，获得对应的LISTVIEW数据
    private void getFavourData(final int page) {
        // The page parameter shadows the field; the callbacks use MyFavourFragment.this.page for
        // the counter and plain page for the page this request fetched.
        MyUtils.showDialog_p(baseActivity, "正在加载...");
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("type", "favour");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("pageno", page + "");
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pagesize", "10");
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + "");
        OkHttpClientManager.Param[] params = {param1, param2, param3, param4};

        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.getDynamiclist", params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // If page 2 fails, the counter returns to 1, so the next pull-up asks for page 2
                // again; a failed page 1 leaves the counter alone.
                MyUtils.dismssDialog_p();
                lv_my_favour.onRefreshComplete();
                if (page > 1) MyFavourFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_my_favour.onRefreshComplete();
                MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                Gson gson = new Gson();
                DynamicData dynamic = gson.fromJson(response.toString(), DynamicData.class);
                // Only code 1 is treated as success. Another code on page 1 hides the list and
                // shows the no-data view; on later pages it changes nothing on screen.
                if (dynamic.code == 1) {
                    // The page > 1 and page == 1 branches exclude each other, so their order has
                    // no effect. Later pages append into the list object the adapter already
                    // wraps.
                    if (page > 1) {
                        dynamicInfo.addAll(dynamic.data);
                        if (adapter == null) initListView(); else adapter.refresh();
                    }
                    if (page == 1) {
                        dynamicInfo.clear();
                        MyFavourFragment.this.page = 1;// 重新加载第一页后，上拉从第二页接着加载
                        // dynamicInfo is replaced by the parsed list, so a new adapter is needed
                        // to point at it.
                        dynamicInfo = dynamic.data;
                        initListView();
                    }
                } else {
                    if (page == 1) {
                        lv_my_favour.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initListView() {
        // Visibility switches to the list only when rows exist; an empty list keeps the current
        // visibility.
        if (dynamicInfo.size() != 0) {
            lv_my_favour.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
        }
        // A new adapter is built on each call because page 1 replaces the dynamicInfo object it
        // must wrap.
        adapter = new DongTaiListAdapter(baseActivity, dynamicInfo, 3);
        lv_my_favour.setAdapter(adapter);
        // The long-click listener is set on the inner ListView from getRefreshableView. Returning
        // true consumes the long press, so the item click does not also open the detail page.
        lv_my_favour.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {//长按删除点赞过的动态
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from the position to skip the pull-to-refresh header row; the
                // chosen entry is handed to the confirmation dialog.
                dialog(dynamicInfo.get(position - 1));
                return true;
            }
        });
        lv_my_favour.setOnItemClickListener(new AdapterView.OnItemClickListener() {//跳转到动态详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseActivity,DynamicDetailsActivity.class);
                // Same header offset as the long-press handler: position minus one indexes
                // dynamicInfo.
                intent.putExtra("did", dynamicInfo.get(position - 1).getDid());
                intent.putExtra("flag",1);// 动态详情页的来源标识
                startActivity(intent);//跳转到动态详情
            }
        });
    }

    /**
     * The parameter shadows the list field and is the single entry to remove; only its did is
     * used. Confirm starts the delete request, and cancel only closes the dialog.
     */
    protected void dialog(final DynamicInfo dynamicInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage("是否确认删除？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postDeleteFavour(dynamicInfo.getDid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //长按删除我赞过的动态
    private void postDeleteFavour(final int did) {
        // Posts type favour, the user's uid and the did. The list on screen is not changed
        // locally; it changes only through the reload that follows a successful response.
        MyUtils.Loge(TAG, "要删除我赞过的did为" + did);
        MyUtils.showDialog_p(baseActivity, "正在删除...");
        OkHttpClientManager.Param[] param = {new OkHttpClientManager.Param("type", "favour"),
                new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + ""),
                new OkHttpClientManager.Param("did", did + "")};
        OkHttpClientManager.postAsyn("https://api.example:88/Api/Public/app/index.php?service=Dynamic.postdeleteFavourcollecttrack", param, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                Gson gson = new Gson();
                DefaultData data = gson.fromJson(response.toString(), DefaultData.class);
                // On code 1, shows a toast and reloads page 1, which rebuilds the list and resets
                // paging. A failed request or any other code only dismisses the dialog, so the
                // entry stays listed.
                if (data.code == 1) {
                    MyUtils.showToast(baseActivity, "删除成功");
                    getFavourData(1);
                }
            }
        });
    }

    private void initFindView() {
        ll_nodata = (LinearLayout) mView.findViewById(R.id.ll_nodata);
        lv_my_favour = (PullToRefreshListView) mView.findViewById(R.id.lv_my_favour);
        // BOTH enables both the pull-down reload and the pull-up next-page gestures.
        lv_my_favour.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 初始化listview的滑动刷新提示语
     */
    private void initListViewTipText() {
        ILoadingLayout startLabels = lv_my_favour
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下拉到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = lv_my_favour.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 刷新时
    }

    /**
     * 下拉刷新，刷新时间的更新
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Builds an abbreviated date-and-time string for the current moment and sets it as the
        // last-updated text.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

}
