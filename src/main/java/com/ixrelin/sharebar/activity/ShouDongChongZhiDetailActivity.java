/*
 * Shows the user's manual recharge history as a paged pull-to-refresh list. onCreate binds the
 * list, sets the pull labels and the last-updated label, registers the refresh listener and loads
 * page 1. getData requests one page by uid and page number. Page 1 replaces the list and rebuilds
 * the adapter, while later pages are appended and the adapter is refreshed. The page field tracks
 * the last requested page and steps back when a later page fails, so the next pull-up asks for it
 * again. MyAdapter indexes each entry's state and type by charge id and turns them into status and
 * type labels.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ixrelin.sharebar.model.ShouDongChongZhiDetailData;
import com.ixrelin.sharebar.model.ShouDongChongZhiDetailInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手动充值明细
 */
public class ShouDongChongZhiDetailActivity extends BaseActivity {

    private MyApplication app;
    String TAG = "TAG-ShouDongChongZhiDetailActivity";
    private PullToRefreshListView lv_detail;
    private MyAdapter adapter;
    /**
     * Shared with MyAdapter, which reads this field directly; page 1 replaces the whole list
     * object, and later pages add to it.
     */
    private List<ShouDongChongZhiDetailInfo> shouDongChongZhiDetailInfos = new ArrayList<>();
    /**
     * Last page requested; the parameter of getData shadows it, so the callbacks read the
     * requested number from the parameter and write back through the outer reference.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_dong_chong_zhi_detail);

        app = getApplicationContext();

        initToolbar();
        // Must run before the next three calls, which all use lv_detail.
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_detail);
        update();

        getData(1);
    }

    /**
     * Both callbacks end the pull animation with onRefreshComplete so the list can be pulled
     * again.
     */
    private void getData(final int page) {
        String url = "https://www.server.example//index.php/api/Person/GetChargeDetail/userid/"
                + app.getLoginUser().getUid() + "/scoretype/1/pagenum/" + page;
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_detail.onRefreshComplete();
                if (page > 1) ShouDongChongZhiDetailActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "请求手动充值明细-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement jsonElement) {
                MyUtils.dismssDialog_p();
                lv_detail.onRefreshComplete();
                MyUtils.Loge(TAG, "请求手动充值明细-请求成功=" + jsonElement.toString());
                Gson gson = new Gson();
                ShouDongChongZhiDetailData data = gson.fromJson(jsonElement.toString(), ShouDongChongZhiDetailData.class);
                if (data.code == 1) {
                    // An appended page only needs the existing adapter's maps updated; if no
                    // adapter exists yet because page 1 never succeeded, one is built over the
                    // combined list.
                    if (page > 1) {
                        shouDongChongZhiDetailInfos.addAll(data.data);
                        if (adapter == null) initList(); else adapter.refresh();
                    }
                    // Page 1 empties the old list object, points the field at the server's list
                    // and builds a fresh adapter, so entries from earlier pages do not remain.
                    if (page == 1) {
                        shouDongChongZhiDetailInfos.clear();
                        shouDongChongZhiDetailInfos = data.data;
                        initList();

                    }
                }
            }
        });
    }

    private void initList() {
        adapter = new MyAdapter();
        lv_detail.setAdapter(adapter);

    }

    private void initFindView() {
        lv_detail = (PullToRefreshListView) findViewById(R.id.lv_detail);
        // BOTH enables pull-down, handled as a reload of page 1, and pull-up, handled as loading
        // the next page.
        lv_detail.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle(" ");//设置主标题
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("充值明细");

        //把Toolbar当做ActionBar给设置进去
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        //把Toolbar当做ActionBar给设置进去
        setSupportActionBar(index_toolbar);
        //ActionBar设置监听
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The first proxy covers only the pull-down header and the second only the pull-up footer, so
     * each direction gets its own labels.
     */
    private void initListViewTipText() {
        ILoadingLayout startLabels = lv_detail
                .getLoadingLayoutProxy(true, false);// 获取该方向的LoadingLayout对象
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 释放时显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = lv_detail.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 释放时显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 刷新时
    }

    /**
     * Formats the current time as an abbreviated date and time; it runs once in onCreate, so the
     * label shows when the screen opened, not the latest refresh.
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // 设置上次刷新的标签
        String label = DateUtils.formatDateTime(
                app,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void update() {
        lv_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The request is sent with 1 before page is reset; the number is passed by value,
                // so the order does not change the request.
                getData(1);
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Advance first, then request: after pages 1 and 2 have loaded, a pull-up asks for
                // page 3, and if that fails onError moves page back to 2.
                page += 1;
                getData(page);
            }
        });
    }

    /**
     * map holds charge id to chargestate and map1 holds charge id to type; getView reads both
     * through the row's charge id, so entries sharing an id both show the values of the later one.
     */
    class MyAdapter extends BaseAdapter {
        Map map = new HashMap();
        Map map1 = new HashMap();

        public MyAdapter() {
            for (int i = 0; i < shouDongChongZhiDetailInfos.size(); i++) {
                map.put(shouDongChongZhiDetailInfos.get(i).getChargeid(), shouDongChongZhiDetailInfos.get(i).getChargestate());
                map1.put(shouDongChongZhiDetailInfos.get(i).getChargeid(), shouDongChongZhiDetailInfos.get(i).getType());
            }
        }

        /**
         * Notifies the list, then re-adds every entry to both maps, overwriting existing ids, so
         * rows from an appended page can be found by getView.
         */
        public void refresh() {
            notifyDataSetChanged();
            for (int i = 0; i < shouDongChongZhiDetailInfos.size(); i++) {
                map.put(shouDongChongZhiDetailInfos.get(i).getChargeid(), shouDongChongZhiDetailInfos.get(i).getChargestate());
                map1.put(shouDongChongZhiDetailInfos.get(i).getChargeid(), shouDongChongZhiDetailInfos.get(i).getType());
            }
        }

        @Override
        public int getCount() {
            return shouDongChongZhiDetailInfos.size();
        }

        @Override
        public ShouDongChongZhiDetailInfo getItem(int i) {
            return shouDongChongZhiDetailInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Inflates and binds a row only when the list supplies no recycled view; otherwise the
            // ViewHolder stored in the tag avoids repeating findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ShouDongChongZhiDetailActivity.this).inflate(R.layout.item_shoudong_chongzhi_detail, null);
                holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
                holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.type = (TextView) view.findViewById(R.id.type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String status = (String) map.get(shouDongChongZhiDetailInfos.get(i).getChargeid());
            // The state string is parsed to a number: 0 shows 申请中, 1 shows 已充值, and any other
            // value clears the text so a recycled row keeps no old status.
            int s = Integer.parseInt(status);
            switch (s) {
                case 0:
                    holder.tv_status.setText("申请中");
                    break;
                case 1:
                    holder.tv_status.setText("已充值");
                    break;
                default:
                    holder.tv_status.setText("");
            }
            String type = (String) map1.get(shouDongChongZhiDetailInfos.get(i).getChargeid());
            // The type is compared as a string against the codes the recharge form sends as types,
            // "0", "98" and "99"; any other value clears the label.
            switch (type) {
                case "0":
                    holder.type.setText("(订金)");
                    break;
                case "98":
                    holder.type.setText("(福利币)");
                    break;
                case "99":
                    holder.type.setText("(保证金)");
                    break;
                default:
                    holder.type.setText("");
                    break;
            }
            // Id and amount are joined with an empty string to turn them into text.
            holder.tv_id.setText(shouDongChongZhiDetailInfos.get(i).getChargeid() + "");
            holder.tv_money.setText(shouDongChongZhiDetailInfos.get(i).getChargemoney() + "");
            holder.tv_time.setText(shouDongChongZhiDetailInfos.get(i).getTime());

            return view;
        }

        class ViewHolder {
            TextView tv_id, tv_money, tv_status, tv_time, type;
        }
    }
}
