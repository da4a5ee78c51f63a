/*
 * Lists the logged-in user's detail records from the server, filtered by a username and a date
 * range entered in three EditTexts, in a paged pull-to-refresh list. The date fields are not typed
 * into: touching one opens a DatePicker dialog, which writes a yyyy-MM-dd string after checking it
 * against the current time or the chosen start. Each load builds a GET URL from userid, username,
 * starttime, endtime and pagenum path segments, and on code 1 replaces or extends the backing
 * list. The page field is set by the search button and the pull listeners and rolled back by the
 * error callback, while beginTime and endTime carry the picked dates between the two dialogs.
 */
package com.ixrelin.sharebar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.HongBaoDetailAdapter;
import com.ixrelin.sharebar.model.HongBaoDetailData;
import com.ixrelin.sharebar.model.HongBaoDetailInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HongBaoDetailActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * These three are recomputed from the fields on every request and then written into the URL.
     */
    String username;
    String starttime;
    String endtime;
    private String TAG = "TAG--HongBaoDetailActivity";
    private Button btn_begin_select;
    private PullToRefreshListView civ_hongbao_detail;
    private HongBaoDetailAdapter adapter;
    private List<HongBaoDetailInfo> hongBaoDetailInfos = new ArrayList<>();
    private EditText et_username;

    /**
     * Turns the picker's formatted string back into milliseconds at the start of that day in the
     * default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the last parsed start pick, accepted or not. It is 0 until the first pick, which lets
     * any end date pass the end check.
     */
    long beginTime;
    long endTime;
    private EditText et_begin_time;
    private EditText et_end_time;
    private int page = 1;
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao_detail);
        // Read by setUpdateTime and by every request, so it must be set before those calls.
        app = getApplicationContext();
        initToolbar();
        // Must come first: the later calls use civ_hongbao_detail, and the first request reads the
        // EditTexts found here.
        initFindView();
        initListViewTipText();
        setUpdateTime(civ_hongbao_detail);
        update();
        getHongBaoDetailData(1);
    }

    private void getHongBaoDetailData(final int page) {

        // The non-short-circuit & still checks all three fields, and the fixed values are used
        // only when every field is empty. If any field is filled, all three texts are sent as they
        // are. For example, username "x" with no dates sends empty starttime and endtime, giving
        // ".../starttime//endtime//...".
        if (TextUtils.isEmpty(et_username.getText().toString()) & TextUtils.isEmpty(et_begin_time.getText().toString()) & TextUtils.isEmpty(et_end_time.getText().toString())) {
            username = "A";
            starttime = "2010-01-01";
            endtime = "2010-01-01";


        }else {
            username = et_username.getText().toString();
            starttime = et_begin_time.getText().toString();
            endtime = et_end_time.getText().toString();
        }
        Log.e(TAG, et_begin_time.getText().toString());

        MyUtils.showDialog_p(this, "正在加载...");

        // For example, uid 7 with the fixed values on page 1 gives
        // ".../userid/7/username/A/starttime/2010-01-01/endtime/2010-01-01/pagenum/1".
        String url = "https://www.sharebar.example//index.php/Api/Person/GetMyRedBagDetail" + "/userid/" + app.getLoginUser().getUid() + "/username/" + username + "/starttime/" + starttime + "/endtime/" + endtime + "/pagenum/" + page;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Stops the refresh animation whether the call came from a pull, the search button
                // or onCreate.
                civ_hongbao_detail.onRefreshComplete();
                // A failed page 1 leaves the field unchanged.
                if (page > 1) HongBaoDetailActivity.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到红包明细-请求失败=" + request.toString() + "--\n" + "失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                civ_hongbao_detail.onRefreshComplete();
                MyUtils.Loge(TAG, "得到红包明细-请求成功=" + response.toString());
                Gson gson = new Gson();
                HongBaoDetailData data = gson.fromJson(response.toString(), HongBaoDetailData.class);
                if (data.code == 1) {
                    // Later pages append to the list the current adapter holds (building it if no
                    // page 1 did). Page 1 swaps in the response list and builds a new adapter. A
                    // code other than 1 leaves the list unchanged.
                    if (page > 1) {
                        hongBaoDetailInfos.addAll(data.data);
                        if (adapter == null) initHongBaoDetailList(); else adapter.refresh();
                    }
                    if (page == 1) {
                        // The old list, which the current adapter holds, is emptied before the
                        // field points at the response list used by the new adapter.
                        hongBaoDetailInfos.clear();
                        hongBaoDetailInfos = data.data;
                        initHongBaoDetailList();
                    }
                }
            }
        });
    }

    private void initHongBaoDetailList() {
        adapter = new HongBaoDetailAdapter(this, hongBaoDetailInfos);
        civ_hongbao_detail.setAdapter(adapter);
    }

    private void initFindView() {
        btn_begin_select = ((Button) findViewById(R.id.btn_begin_select));
        btn_begin_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search always restarts at page 1 and rereads all three fields.
                getHongBaoDetailData(1);
                page = 1;
            }
        });
        et_username = (EditText) findViewById(R.id.et_username);
        et_begin_time = (EditText) findViewById(R.id.et_begin_time);
        // Touches on the two date fields go to onTouch, which opens the date dialog instead of
        // allowing typing.
        et_begin_time.setOnTouchListener(this);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        et_end_time.setOnTouchListener(this);
        civ_hongbao_detail = (PullToRefreshListView) findViewById(R.id.civ_hongbao_detail);
        civ_hongbao_detail.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_title.setText("红包明细");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the down event opens a dialog, but every event is consumed by the return below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = View.inflate(this, R.layout.date_time_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);

            builder.setView(view);

            // The picker opens at today each time, not at the date already in the field.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
            if (v.getId() == R.id.et_begin_time) {
                // The down event is forwarded while the input type is TYPE_NULL, a common way to
                // let the field take the touch without bringing up the soft keyboard; the original
                // type is then restored.
                int inType = et_begin_time.getInputType();
                et_begin_time.setInputType(InputType.TYPE_NULL);
                et_begin_time.onTouchEvent(event);
                et_begin_time.setInputType(inType);
                // Puts the cursor after any existing text.
                et_begin_time.setSelection(et_begin_time.getText()
                        .length());
                builder.setTitle("选取起始时间");
                builder.setPositiveButton("确  定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                StringBuffer sb = new StringBuffer();
                                // DatePicker months run from 0, hence the +1. %02d pads month and
                                // day, so month index 2 and day 5 become "03" and "05".
                                sb.append(String.format("%d-%02d-%02d",
                                        datePicker.getYear(),
                                        datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()));

                                Date begin = null;
                                try {
                                    // If parsing fails, beginTime keeps its previous value, and
                                    // the check below uses that.
                                    begin = sdf.parse(sb.toString());
                                    beginTime = begin.getTime();
                                    Log.e("开始时间", beginTime + "");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A start after now is rejected, and the field's text is left as
                                // it was. beginTime, however, already holds the rejected value,
                                // and the end check compares against it.
                                if (beginTime > System.currentTimeMillis()) {
                                    et_begin_time.setHint("-请选择开始日期-");
                                    et_end_time.setHint("-请选择结束日期-");
                                    MyUtils.showToast(HongBaoDetailActivity.this, "开始时间不能大于当前时间！");
                                } else {
                                    et_begin_time.setText(sb);
                                    et_end_time.setHint("-请选择结束日期-");
                                    // Moves focus on to the end field so the range can be finished
                                    // next.
                                    et_end_time.requestFocus();
                                }
                                // Closes the dialog after either outcome.
                                dialog.cancel();
                            }
                        });
            } else if (v.getId() == R.id.et_end_time) {
                int inType = et_end_time.getInputType();
                et_end_time.setInputType(InputType.TYPE_NULL);
                et_end_time.onTouchEvent(event);
                et_end_time.setInputType(inType);
                et_end_time.setSelection(et_end_time.getText().length());
                builder.setTitle("选取结束时间");
                builder.setPositiveButton("确  定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(String.format("%d-%02d-%02d",
                                        datePicker.getYear(),
                                        datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()));


                                Date end = null;
                                try {
                                    end = sdf.parse(sb.toString());
                                    // As with the start, a failed parse leaves endTime unchanged
                                    // for the check below.
                                    endTime = end.getTime();
                                    Log.e("结束时间", endTime + "");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The end must be strictly later than beginTime, so the same day
                                // as the start is rejected. With no start picked, beginTime is 0
                                // and any day passes.
                                if (endTime <= beginTime) {
                                    et_end_time.setHint("-请选择结束日期-");
                                    Toast.makeText(HongBaoDetailActivity.this, "对不起，日期选择不正确！", Toast.LENGTH_SHORT).show();
                                } else {
                                    et_end_time.setText(sb);
                                }
                                dialog.cancel();
                            }
                        });
            }
            // Only the two date fields register this listener, so one of the branches above has
            // always set a title and a button by this point.
            Dialog dialog = builder.create();
            dialog.show();
        }

        // Returning true consumes every touch, leaving the fields no default touch handling beyond
        // the forwarded down event.
        return true;
    }

    private void initListViewTipText() {
        // (true, false) gives the header labels for pull-down; (false, true) below gives the
        // footer labels for pull-up.
        ILoadingLayout startLabels = civ_hongbao_detail
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");

        ILoadingLayout endLabels = civ_hongbao_detail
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
        civ_hongbao_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHongBaoDetailData(1);
                // The request already takes 1 as its argument, so setting the field afterwards
                // does not affect it.
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced before the request, and set back if that page fails.
                // Pull-down and the search button reset it to 1.
                page++;
                getHongBaoDetailData(page);
            }
        });
    }
}
