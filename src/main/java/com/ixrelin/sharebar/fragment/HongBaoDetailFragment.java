/*
 * Shows a paged list of the logged-in user's red-packet detail records, filtered by a username and
 * a start and end date that the user picks in date dialogs. Every load goes through
 * getHongBaoDetailData, which builds a GET URL from the filter fields and a page number and
 * handles the result asynchronously. Page 1 replaces the list and builds a new adapter, while
 * later pages append to the shared list. The page field is shared by the button, the
 * pull-to-refresh listener and the error callback, which steps it back when a page fails to load.
 */
package com.ixrelin.sharebar.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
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

public class HongBaoDetailFragment extends Fragment implements View.OnTouchListener {

    private BaseActivity baseActivity;
    private MyApplication app;
    private View mView;
    private String TAG = "TAG--HongBaoDetailFragment";
    private Button btn_begin_select;
    private EditText et_username, et_begin_time, et_end_time;
    private HongBaoDetailAdapter adapter;
    private PullToRefreshListView civ_hongbao_detail;
    /**
     * Shared with the adapter; a page-1 response swaps in a new list object, which is why
     * initHongBaoDetailList then builds a fresh adapter instead of calling refresh.
     */
    private List<HongBaoDetailInfo> hongBaoDetailInfos = new ArrayList<>();
    /**
     * Epoch milliseconds of the picked dates, parsed by sdf; both stay 0 until a date is
     * confirmed, so with no start picked any end date passes the end-after-start check.
     */
    long beginTime;
    long endTime;
    /**
     * This pattern matches the "%d-%02d-%02d" strings built in the dialogs, so parsing those
     * strings gives local midnight of the picked day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化时间
    /**
     * These three hold the filter values of the most recent request and are rewritten on every
     * call to getHongBaoDetailData.
     */
    String username;
    String starttime;
    String endtime;
    /**
     * Last page requested: reset to 1 by a refresh or a search, raised by pull-up, and lowered
     * again when that page's request fails.
     */
    private int page = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hong_bao_detail,container,false);

        // Views must be found first, because the label, time and listener setup and the first load
        // all use civ_hongbao_detail and the edit texts.
        initFindView();
        initListViewTipText();
        setUpdateTime(civ_hongbao_detail);
        update();
        // First load uses page 1, matching the field's starting value.
        getHongBaoDetailData(1);

        return mView;
    }



    private void initFindView() {

        btn_begin_select = (Button) mView.findViewById(R.id.btn_begin_select);
        btn_begin_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHongBaoDetailData(1);
                page = 1;
            }
        });

        et_username = (EditText) mView.findViewById(R.id.et_username);

        et_begin_time = (EditText) mView.findViewById(R.id.et_begin_time);
        et_begin_time.setOnTouchListener(this);

        et_end_time = (EditText) mView.findViewById(R.id.et_end_time);
        et_end_time.setOnTouchListener(this);

        civ_hongbao_detail = (PullToRefreshListView) mView.findViewById(R.id.civ_hongbao_detail);
        // BOTH turns on pull-down refresh and pull-up loading, which update() maps to reloading
        // page 1 and fetching the next page.
        civ_hongbao_detail.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * The page parameter shadows the field; the callbacks compare this captured value, so a
     * response is handled as the page it asked for even if the field moved in the meantime.
     */
    private void getHongBaoDetailData(int page){
        // The single & evaluates all three checks; the fixed fallback values are used only when
        // all three fields are empty, and if any one is filled all three are sent as typed,
        // including empty ones.
        if (TextUtils.isEmpty(et_username.getText().toString())
                &TextUtils.isEmpty(et_begin_time.getText().toString())
                &TextUtils.isEmpty(et_end_time.getText().toString())){
            username = "A";
            starttime ="2010-01-01";
            endtime = "2010-01-01";
        }else {
            username = et_username.getText().toString();
            starttime = et_begin_time.getText().toString();
            endtime = et_end_time.getText().toString();
        }

        Log.e(TAG, et_begin_time.getText().toString());

        MyUtils.showDialog_p(baseActivity, "正在加载...");



        // The query is built as path segments; the page value here is the method argument, not the
        // field.
        String url = "https://www.server.example//index.php/Api/Person/" + "GetMyRedBagDetail/userid/"+app.getLoginUser().getUid() + '/' +
                "username/" + username+ '/' +
                "starttime/" + starttime + '/' +
                "endtime/" + endtime + '/' +
                "pagenum/" + page;

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                civ_hongbao_detail.onRefreshComplete();
                // If pull-up raised the field from 1 to 2 and page 2 fails, the field goes back to
                // 1, so the next pull-up asks for page 2 again; a failed page 1 leaves it
                // unchanged.
                if (page > 1) HongBaoDetailFragment.this.page = page - 1;// 这一页没有拿到，下次上拉重新请求它
                MyUtils.Loge(TAG, "得到红包明细-请求失败=" + request.toString()
                        + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                civ_hongbao_detail.onRefreshComplete();
                MyUtils.Loge(TAG, "得到红包明细-请求成功=" + response.toString());

                Gson gson = new Gson();
                HongBaoDetailData data = gson.fromJson(response.toString(), HongBaoDetailData.class);
                // Only code 1 updates the list; any other code leaves it as is, with just the
                // dialog and refresh indicator closed above.
                if (data.code == 1) {
                    // Later pages append; if no adapter exists yet, one is created over the grown
                    // list.
                    if (page > 1){
                        hongBaoDetailInfos.addAll(data.data);
                        if (adapter == null) initHongBaoDetailList(); else adapter.refresh();
                    }
                    // Page 1 drops the old rows and takes the response list itself as the new
                    // shared list.
                    if (page==1){
                        hongBaoDetailInfos.clear();
                        hongBaoDetailInfos = data.data;
                        initHongBaoDetailList();
                    }
                }

            }
        });

    }

    private void initHongBaoDetailList() {
        adapter = new HongBaoDetailAdapter(baseActivity,hongBaoDetailInfos);
        civ_hongbao_detail.setAdapter(adapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a dialog, and true is always returned, so every touch on the two
        // date fields is consumed here.
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            View view = View.inflate(baseActivity,R.layout.date_time_dialog,null);
            final DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker);
            builder.setView(view);
            Calendar cal=Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // The picker starts at today's date and has no change listener; values are read only
            // when the positive button is pressed.
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE), null);

            if (v.getId()==R.id.et_begin_time){
                // The input type is set to TYPE_NULL just while the field handles this touch
                // itself, so the caret moves without the soft keyboard opening, and it is restored
                // right after.
                int inType = et_begin_time.getInputType(); // backup the input type

                et_begin_time.setInputType(InputType.TYPE_NULL); // disable soft input

                et_begin_time.onTouchEvent(event); // call native handler

                et_begin_time.setInputType(inType);

                et_begin_time.setSelection(et_begin_time.getText().length());

                builder.setTitle("选取起始时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months are zero-based, so month 0 and day 5 become "-01-05",
                        // the layout sdf expects.
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));

                        // If parsing fails, beginTime keeps its previous value and the check below
                        // uses that.
                        try {
                            Date begin = sdf.parse(sb.toString());
                            beginTime = begin.getTime();
                            Log.e("开始时间", beginTime+"");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Since parsing gives local midnight, any day up to today passes; a future
                        // day only resets the hints and shows a toast, leaving the start field's
                        // text unchanged.
                        if (beginTime > System.currentTimeMillis()){
                            et_begin_time.setHint("-请选择开始日期-");
                            et_end_time.setHint("-请选择结束日期-");
                            MyUtils.showToast(baseActivity,"开始时间不能大于当前时间！");
                        }else {
                            et_begin_time.setText(sb);
                            et_end_time.setHint("-请选择结束日期-");
                            // After a valid start, focus moves to the end field to prompt the next
                            // choice.
                            et_end_time.requestFocus();
                        }


                        dialog.cancel();
                    }
                });
            }else if (v.getId()==R.id.et_end_time){
                int inType = et_end_time.getInputType(); // backup the input type

                et_end_time.setInputType(InputType.TYPE_NULL); // disable soft input

                et_end_time.onTouchEvent(event); // call native handler

                et_end_time.setInputType(inType);

                et_end_time.setSelection(et_end_time.getText().length());

                builder.setTitle("选取结束时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));

                        try {
                            Date end = sdf.parse(sb.toString());
                            endTime = end.getTime();
                            Log.e("结束时间", endTime+"");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The end must be strictly after the start, so choosing the same day as
                        // the start is rejected and the end field's text stays as it was.
                        if (endTime <= beginTime){
                            et_end_time.setHint("-请选择结束日期-");
                            Toast.makeText(baseActivity, "对不起，日期选择不正确！", Toast.LENGTH_SHORT).show();
                        }else {
                            et_end_time.setText(sb);
                        }

                        dialog.cancel();
                    }
                });
            }

            Dialog dialog = builder.create();

            dialog.show();
        }
        return true;
    }

    /**
     * 初始化listview上拉下拉的时候出现的提示文字
     */
    private void initListViewTipText() {
        // (true, false) selects the pull-down header labels and (false, true) the pull-up footer
        // labels.
        ILoadingLayout startLabels = civ_hongbao_detail.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下拉达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = civ_hongbao_detail.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 加载时
    }

    /**
     * 记录listview最后一次下拉刷新的时间
     *
     * @param refreshView
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // This runs once from onCreateView, so the last-updated label shows when the view was
        // created, with date and time in abbreviated form.
        String label = DateUtils.formatDateTime(app,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

    }

    /**
     * 下拉刷新和上拉加载时的操作
     */
    private void update() {
        civ_hongbao_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The request starts with 1 before the field is reset, which works because the
                // callback uses the argument rather than the field.
                getHongBaoDetailData(1);
                page = 1;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The field is raised before the request, so the error callback can step it back
                // to the last page that loaded.
                page ++;
                getHongBaoDetailData(page);
            }

        });
    }
}
