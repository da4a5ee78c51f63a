/*
 * Shows the logged-in user's recharge history as a paged list with pull-down refresh and pull-up
 * load-more. onCreate wires the views and requests page 1. Each pull gesture calls getData with a
 * page number kept in the page field. The response callback either replaces the shared list (page
 * 1) or appends to it (later pages), then builds or refreshes MyAdapter. MyAdapter reads that same
 * list field directly and keeps two lookup maps keyed by charge id, which getView uses to pick the
 * status and type labels for each row.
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
 * 自动充值明细
 */
public class ZiDongChongZhiDetailActivity extends BaseActivity {
    private String TAG = "TAG--ZiDongChongZhiDetailActivity";
    private MyApplication app;
    private PullToRefreshListView lv_detail;
    private MyAdapter adapter;
    /**
     * Backing list shared with MyAdapter, which always reads this field rather than a copy. A
     * page-1 response swaps in a new list object, and later pages append to it.
     */
    private List<ShouDongChongZhiDetailInfo> shouDongChongZhiDetailInfos = new ArrayList<>();
    /**
     * Number of the last page requested. It is set to 1 on create and on pull-down, incremented
     * before each pull-up request, and stepped back by onError when a later page fails.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_dong_chong_zhi_detail);

        // Used below for the logged-in user's uid in the request URL and as the Context for date
        // formatting.
        app = getApplicationContext();
        initToolbar();
        initFindView();
        initListViewTipText();
        // The "last updated" label is stamped only here, so it shows when the screen was opened
        // rather than the time of each later refresh.
        setUpdateTime(lv_detail);
        update();
        page = 1;
        getData(1);
    }

    /**
     * 获取数据
     */
    private void getData(final int page) {
        // The page number is appended as the last path segment, so the server's first page is 1,
        // matching the value set in onCreate and on pull-down.
        String url = "https://www.app-backend.example//index.php/api/Person/GetChargeDetail/userid/" +
                app.getLoginUser().getUid() + "/scoretype/2/pagenum/" + page;
        // Every request shows the blocking dialog, and both callbacks dismiss it, so failed and
        // successful loads both unblock the screen.
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>
                () {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // The pull indicator stays in its refreshing state until this is called, so both
                // callbacks call it before doing anything else.
                lv_detail.onRefreshComplete();
                if (page > 1) ZiDongChongZhiDetailActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "请求自动充值明细-请求失败=" + request.toString() + "--\n失败原因=" +
                        e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_detail.onRefreshComplete();
                MyUtils.Loge(TAG, "请求自动充值明细-请求成功=" + response.toString());

                Gson gson = new Gson();
                ShouDongChongZhiDetailData data = gson.fromJson(response
                        .toString(), ShouDongChongZhiDetailData.class);
                // Only code 1 touches the list. Any other code leaves the list, the adapter and
                // the page counter unchanged, even though that page was not loaded.
                if (data.code == 1) {
                    if (page > 1) {
                        shouDongChongZhiDetailInfos.addAll(data.data);
                        // The adapter is still null if no page-1 load has succeeded yet, for
                        // example when page 1 failed and the user then pulled up for page 2. In
                        // that case the first adapter is built over the appended items.
                        if (adapter == null) initList(); else adapter.refresh();
                    }
                    if (page == 1) {
                        // Clearing before the swap empties the old list object, then the field
                        // points at the server's list, and a fresh adapter is built over it.
                        shouDongChongZhiDetailInfos.clear();
                        shouDongChongZhiDetailInfos = data.data;
                        initList();
                    }
                }
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initList() {
        // A new adapter is created on every page-1 load because its constructor is what fills the
        // status and type maps from the current list.
        adapter = new MyAdapter();
        lv_detail.setAdapter(adapter);
    }

    /**
     * 初始化控件
     */
    private void initFindView() {
        lv_detail = (PullToRefreshListView) findViewById(R.id.lv_detail);
        // BOTH enables the pull-down and pull-up gestures that update() handles.
        lv_detail.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle(" ");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("充值明细");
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
     * 初始化ListView上下拉提示文字
     */
    private void initListViewTipText() {
        // (true, false) addresses only the header labels shown on pull-down, and (false, true)
        // below addresses only the footer labels for pull-up.
        ILoadingLayout startLabels = lv_detail
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");
        ILoadingLayout endLabels = lv_detail
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }


    /**
     * 设置下拉刷新的时间
     *
     * @param refreshView
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * 下拉刷新及上拉加载
     */
    private void update() {
        lv_detail
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always reloads from page 1, which replaces the list and resets
                        // the counter. The counter is set after the call, but getData uses its own
                        // parameter, so the order does not affect the URL.
                        getData(1);
                        page = 1;
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Incrementing first means that if page 2 is showing, page 3 is requested.
                        // If that request fails, onError sets the counter back to 2, so the next
                        // pull asks for page 3 again.
                        page++;
                        getData(page);

                    }
                });
    }

    /**
     * Adapter over the activity's list. Rows are drawn from the list, but status and type are read
     * from maps filled from that list by charge id.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * map holds chargeid to chargestate and map1 holds chargeid to type. A charge id that
         * appears twice keeps the values of its later entry.
         */
        Map map = new HashMap<>();
        Map map1 = new HashMap<>();

        public MyAdapter() {
            for (int i = 0; i < shouDongChongZhiDetailInfos.size(); i++) {
                map.put(shouDongChongZhiDetailInfos.get(i).getChargeid(), shouDongChongZhiDetailInfos.get(i).getChargestate());
                map1.put(shouDongChongZhiDetailInfos.get(i).getChargeid(), shouDongChongZhiDetailInfos.get(i).getType());

            }

        }

        /**
         * Called after an append. It re-puts every entry, so the appended items gain their map
         * entries, and existing ids are simply overwritten with the same values.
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
        public ShouDongChongZhiDetailInfo getItem(int position) {
            return shouDongChongZhiDetailInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled, and the ViewHolder stored in the tag avoids repeating
            // findViewById for reused rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ZiDongChongZhiDetailActivity.this)
                        .inflate(R.layout.item_shoudong_chongzhi_detail, null);
                holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The status string is parsed as an int: 0 shows 充值失败, 1 shows 已充值, and any other
            // number leaves the label blank. The blank case is needed so a recycled row does not
            // keep an old text.
            String status = (String) map.get(shouDongChongZhiDetailInfos.get(position).getChargeid());
            int s = Integer.parseInt(status);

            switch (s) {
                case 0:
                    holder.tv_status.setText("充值失败");

                    break;

                case 1:
                    holder.tv_status.setText("已充值");

                    break;


                default:
                    holder.tv_status.setText("");
                    break;
            }
            // Type is matched as a string: "98" shows (福利币), "0" shows (订金), "99" shows (保证金), and
            // anything else clears the label for the same recycling reason.
            String type = (String) map1.get(shouDongChongZhiDetailInfos.get(position).getChargeid());

            switch (type) {
                case "98":

                    holder.type.setText("(福利币)");
                    break;
                case "0":

                    holder.type.setText("(订金)");
                    break;
                case "99":

                    holder.type.setText("(保证金)");
                    break;


                default:
                    holder.type.setText("");
                    break;
            }


            // Concatenating with "" turns the value into a String, so setText shows it as text
            // whatever its field type.
            holder.tv_id.setText("" + shouDongChongZhiDetailInfos.get(position).getChargeid());
            holder.tv_money.setText("" + shouDongChongZhiDetailInfos.get(position).getChargemoney());
            holder.tv_time.setText(shouDongChongZhiDetailInfos.get(position).getTime());
            return convertView;
        }

        class ViewHolder {
            TextView tv_status, tv_id, tv_time, tv_money, type;
        }
    }
}
