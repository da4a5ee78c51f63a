/*
 * Shows the logged-in user's account entries for one month, either as live bills (type 1) or as
 * history bills (type 2). A month grid, two tab buttons and a pull-to-refresh list all update the
 * shared fields accounttype, monthandday and page, then call getBillQueryData, which builds the
 * request from those fields and fills the list asynchronously. A page-1 response replaces the list
 * and builds a new adapter, while later pages are appended to it. onCreate must run first because
 * it sets baseActivity and app, and onCreateView needs both. onCreateView wires the views in a
 * fixed order, then requests live bills for the current month.
 */
package com.ixrelin.sharebar.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.adapter.BillQueryAdapter;
import com.ixrelin.sharebar.model.AccountDetailsData;
import com.ixrelin.sharebar.model.AccountDetailsInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: BillQueryFragment
 * @Description:账单查询流水
 */

public class BillQueryFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initFindView looks up every child from it, so inflation
     * must come first.
     */
    private View mView;
    private BaseActivity baseActivity;
    private String TAG = "TAG--BillQueryFragment";

    //汇总
    private LinearLayout ll_zonge;
    /**
     * Shows the month number in the history summary, set from monthandday when a type-2 response
     * succeeds.
     */
    private TextView tv_month_new;
    /**
     * Shows the response's allmoney total, or "0" when that value is empty or the literal text
     * "null".
     */
    private TextView tv_allmoney;

    //当前时间（月）
    private int newMonth;

    //实时数据和历史数据
    private TextView tv_live_data, tv_historical_data;

    //月份列表
    private GridView gv_month;

    /**
     * Index into month of the highlighted grid cell, with -1 for none; setDefault sets it to
     * newMonth - 1, e.g. March (3) gives 2.
     */
    private int selectedPosition = -1;//选中项
    private MonthAdapter adapter;
    /**
     * Twelve grid labels; a label's index plus one is the month number sent as monthandday.
     */
    private String[] month = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    //流水列表,适配器
    private PullToRefreshListView lv_bill_query;
    private BillQueryAdapter billQueryAdapter;
    /**
     * Every tab click and most month clicks rewrite this before requesting, and the success
     * handler shows the summary row only when it is 2.
     */
    private int accounttype = 1;//账单类型（1：实时账单 2：历史账单）
    /**
     * Backing list for BillQueryAdapter: a page-1 response replaces the reference, and later pages
     * append to it.
     */
    private List<AccountDetailsInfo> accountDetailInfos = new ArrayList<>();

    /**
     * Supplies the user's uid for the request path and the context for date formatting.
     */
    private MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity; the month grid inflates its
        // cells with it and the loading dialog uses it.
        baseActivity = (BaseActivity) getActivity();
        // Assigned without a cast, so BaseActivity's getApplicationContext must be declared to
        // return MyApplication.
        app = baseActivity.getApplicationContext();
    }

    /**
     * True while the current month is chosen; the live tab reads it to decide whether it must
     * first reset the month selection.
     */
    private boolean isSelect = true; //是否选中当前月份

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bill_query, container, false);

        // Calendar.MONTH is zero-based, so January 0 becomes 1 and December 11 becomes 12; c is a
        // field initialiser, so it is already set here.
        newMonth = c.get(Calendar.MONTH) + 1;
        MyUtils.Loge(TAG, "当前月份" + newMonth);

        //默认请求实时账单(选中当前月份)
        monthandday = newMonth;
        // Views must be found before the grid adapter is built, and setDefault needs that adapter,
        // so these calls run in this order.
        initFindView();
        initMonthData();
        setDefault();
        initListViewTipText();
        setUpdateTime(lv_bill_query);
        update();
        // The first request asks for page 1 of live bills for the current month.
        getBillQueryData(1);
        return mView;
    }

    /**
     * Last page requested. Pull-up increments it, a page-1 request resets it, and a failed later
     * page steps it back.
     */
    private int page = 1;


    /**
     * The parameter shadows the field page, so the field is changed only through this.page or
     * BillQueryFragment.this.page.
     */
    private void getBillQueryData(final int page) {
        MyUtils.Loge(TAG, "当前类型=" + accounttype + ",当前月份=" + monthandday);
        if (page == 1) this.page = 1;
        // The dialog is dismissed in both callbacks, so every request closes it whether it
        // succeeds or fails.
        MyUtils.showDialog_p(baseActivity, "正在加载...");
        // Path segments carry the uid, the type, the month and the page, e.g. type 2, month 3,
        // page 2 ends with /accounttype/2/monthandday/3/pagenum/2.
        String url = "https://www.api-host.example//index.php/Api/Person/GetAccountDetails/userid/" + app.getLoginUser().getUid() + "/accounttype/" + accounttype + "/monthandday/" + monthandday + "/pagenum/" + page;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Ends the pull indicator on failure too, so the list does not stay in its
                // refreshing state.
                lv_bill_query.onRefreshComplete();
                // Example: if page 3 fails, the field drops back to 2, and the next pull-up
                // increments it to 3 again.
                if (page > 1) BillQueryFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到账单查询数据-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_bill_query.onRefreshComplete();
                MyUtils.Loge(TAG, "得到账单查询数据-请求成功=" + response.toString());
                Gson gson = new Gson();
                AccountDetailsData data = gson.fromJson(response.toString(), AccountDetailsData.class);
                // Any code other than 1 leaves the list and summary unchanged; only the dialog and
                // the indicator close.
                if (data.code == 1) {//请求成功
                    if (accounttype == 2) {
                        ll_zonge.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(data.allmoney) || data.allmoney.equals("null")) {
                            tv_allmoney.setText("0");
                        } else {
                            tv_allmoney.setText(data.allmoney);
                        }
                        // Prefixing "" selects the CharSequence overload, because setText(int)
                        // would treat the number as a resource id.
                        tv_month_new.setText("" + monthandday);
                    } else {
                        ll_zonge.setVisibility(View.GONE);
                    }
                    //更新适配器数据
                    if (page > 1) {//加载更多
                        accountDetailInfos.addAll(data.data);
                        // If no adapter exists yet, one is built over the list; otherwise the
                        // existing adapter is told to refresh.
                        if (billQueryAdapter == null) initBillQueryList(); else billQueryAdapter.refresh();
                    }
                    if (page == 1) {//下拉刷新
                        accountDetailInfos.clear();
                        // The field now points to the parsed list, so a new adapter is built next
                        // to bind the list view to it.
                        accountDetailInfos = data.data;
                        initBillQueryList();
                    }
                }
            }
        });
    }

    /**
     * Each call creates a new adapter over whatever list accountDetailInfos references at that
     * moment.
     */
    private void initBillQueryList() {
        billQueryAdapter = new BillQueryAdapter(baseActivity, accountDetailInfos);
        lv_bill_query.setAdapter(billQueryAdapter);
    }

    private void setDefault() {//默认选择当前月份
        // Positions are zero-based, so the current month's cell is newMonth - 1.
        adapter.setSelectedPosition(newMonth - 1);
        adapter.notifyDataSetChanged();
    }

    private void initMonthData() {
        adapter = new MonthAdapter();
        gv_month.setAdapter(adapter);
        gv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Grid position 0 is month 1.
                monthandday = position + 1;
                // Example: if the current month is 5, clicking position 6 gives 7, which is
                // greater than 5, so monthandday returns to 5, a toast shows, and nothing is
                // requested or re-highlighted.
                if (monthandday > newMonth) {//不能查询超过当前月份的数据
                    monthandday = newMonth;
                    MyUtils.showToast(baseActivity, "对不起，本月为" + monthandday + "月,请重新选择月份！");
                } else { //查询当前及之前月份的数据
                    // An earlier month always switches the tabs' styling to history and clears
                    // isSelect.
                    if (monthandday < newMonth) {
                        isSelect = false;
                        tv_live_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg2));
                        tv_live_data.setTextColor(getResources().getColor(R.color.black_font));
                        tv_historical_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg1));
                        tv_historical_data.setTextColor(getResources().getColor(R.color.white));
                    } else if (monthandday == newMonth) {
                        isSelect = true;
                        // On the current month while in live mode, only live data is reloaded and
                        // the highlight stays put; in history mode the code falls through and
                        // requests the current month as history.
                        if (accounttype == 1) {
                            getBillQueryData(1);
                            return;
                        }
                    }
                    // Reached for earlier months and for the current month in history mode, so
                    // both are queried as history.
                    accounttype = 2; //(1：实时账单 2：历史账单)
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    getBillQueryData(1);
                    MyUtils.Loge(TAG, "您选择的是" + monthandday);
                }
            }
        });

    }


    private void initFindView() {
        ll_zonge = (LinearLayout) mView.findViewById(R.id.ll_zonge);
        tv_month_new = (TextView) mView.findViewById(R.id.tv_month_new);
        tv_allmoney = (TextView) mView.findViewById(R.id.tv_allmoney);
        tv_live_data = (TextView) mView.findViewById(R.id.tv_live_data);
        tv_historical_data = (TextView) mView.findViewById(R.id.tv_historical_data);
        tv_live_data.setOnClickListener(this);
        tv_historical_data.setOnClickListener(this);
        gv_month = (GridView) mView.findViewById(R.id.gv_month);
        lv_bill_query = (PullToRefreshListView) mView.findViewById(R.id.lv_bill_query);
        // BOTH enables pull-down to refresh and pull-up to load more.
        lv_bill_query.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_data: //实时数据
                // The current month is already selected, so only the type changes.
                if (isSelect) {
                    tv_live_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg1));
                    tv_live_data.setTextColor(getResources().getColor(R.color.white));
                    tv_historical_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg2));
                    tv_historical_data.setTextColor(getResources().getColor(R.color.black_font));
                    accounttype = 1;
                    getBillQueryData(1);
                } else {
                    tv_live_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg1));
                    tv_live_data.setTextColor(getResources().getColor(R.color.white));
                    tv_historical_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg2));
                    tv_historical_data.setTextColor(getResources().getColor(R.color.black_font));
                    // Otherwise the highlight and monthandday return to the current month first,
                    // so a live request always uses newMonth.
                    setDefault();
                    accounttype = 1;
                    monthandday = newMonth;
                    getBillQueryData(1);
                }

                break;
            // Keeps the current monthandday and leaves isSelect unchanged, so it requests history
            // for whichever month is selected.
            case R.id.tv_historical_data:  //历史数据
                tv_live_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg2));
                tv_live_data.setTextColor(getResources().getColor(R.color.black_font));
                tv_historical_data.setBackground(getResources().getDrawable(R.drawable.system_operation_bg1));
                tv_historical_data.setTextColor(getResources().getColor(R.color.white));
                accounttype = 2;
                getBillQueryData(1);
                break;
        }
    }


    /**
     * Month grid adapter; it reads the outer selectedPosition, so setSelectedPosition followed by
     * notifyDataSetChanged repaints the highlight.
     */
    class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return month.length;
        }

        @Override
        public Object getItem(int position) {
            return month[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a new cell only when no recycled view is given; otherwise it
            // reuses the holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_month, null);
                holder.month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.rl_parent_bg = (RelativeLayout) convertView.findViewById(R.id.rl_parent_bg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //判断被选中时改变
            if (selectedPosition == position) {
                // Both branches set a colour, so a recycled cell never keeps an old highlight.
                holder.rl_parent_bg.setBackgroundColor(getResources().getColor(R.color.blue1));
            } else {
                holder.rl_parent_bg.setBackgroundColor(getResources().getColor(R.color.blue2));
            }
            holder.month.setText(month[position]);
            return convertView;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        class ViewHolder {
            TextView month;
            RelativeLayout rl_parent_bg;

        }
    }

    /**
     * 刷新初始化
     */
    private void initListViewTipText() {
        //下拉刷新
        ILoadingLayout startLabels = lv_bill_query.getLoadingLayoutProxy(
                true, false);
        // Labels for the header proxy, selected by (true, false) and used when pulling down.
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");
        //上拉加载
        ILoadingLayout endLabels = lv_bill_query.getLoadingLayoutProxy(
                false, true);
        // Labels for the footer proxy, selected by (false, true) and used when pulling up.
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }

    /**
     * Formats the current date and time in abbreviated form; in the code shown it is called only
     * from onCreateView.
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(
                app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 更新显示上次刷新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private void update() {//列表刷新监听
        lv_bill_query.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getBillQueryData(1);
                // page is reset so the next pull-up asks for page 2.
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so the first pull-up after a refresh asks for
                // page 2.
                page++;
                getBillQueryData(page);
            }
        });
    }

    /**
     * Taken when the fragment instance is created; onCreateView reads the month from this instance
     * rather than from a fresh Calendar.
     */
    Calendar c = Calendar.getInstance();
    /**
     * Month number from 1 to 12 sent in the request; set from newMonth, a grid click or the live
     * tab.
     */
    private int monthandday;
}
