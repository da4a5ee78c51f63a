/*
 * Lets a member book a yoga class. The class identifiers arrive as intent extras, one GET request
 * returns the class details for the current user, and a second GET fills a three-column teacher
 * grid. The details response is kept in yogaDetailsEntity, which both the submit checks in onClick
 * and the POST in post() read, so submitting is blocked until it has loaded. If the details reply
 * has any code other than 1, a dialog says the user is not a yoga member, and its only button
 * closes the screen. A valid head count and phone number send the booking, and success closes the
 * screen.
 */
package com.ixrelin.sharebar.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.adapter.yoga.TeachersAdapter;
import com.ixrelin.sharebar.entity.YogaDetailsEntity;
import com.ixrelin.sharebar.entity.YogaTeacherEntity;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

// 课程预约界面
public class YogaReservationActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TAG--YogaReservationActivity";
    private MyApplication app;

    /**
     * Intent extras copied in onCreate and placed, in this order, into the path of the details
     * request URL.
     */
    private String zt, yjid, kcid, types;
    /**
     * Null until a details response arrives; onClick refuses to submit while it is null, and
     * post() sends its fields rather than the intent extras.
     */
    private YogaDetailsEntity yogaDetailsEntity;

    private TextView yjgmc, kcmc, yyrs, time, tv_username;
    private EditText et_num, et_phone;
    private Button btn_commit;

    private RecyclerView rv_teachers;
    private TeachersAdapter teachersAdapter;

    private void getData() {
        MyUtils.showDialog_p(YogaReservationActivity.this, "正在加载...");
        // The user id segment is empty when nobody is logged in, so the URL then ends in /uid/.
        String url = "https://www.yoga-booking.example/index.php/api/yujia/yujiathree/zt/" + zt + "/yjid/" +
                yjid + "/kcid/" + kcid + "/types/" + types + "/uid/" + (app.getLoginUser() != null ? app.getLoginUser().getUid() : "");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the dialog closes but the fields stay blank and
                // yogaDetailsEntity stays null, so pressing submit reports a data error.
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                yogaDetailsEntity = gson.fromJson(response.toString(), YogaDetailsEntity.class);
                if (yogaDetailsEntity.code == 1) {
                    yjgmc.setText(yogaDetailsEntity.getYjgmc());
                    kcmc.setText(yogaDetailsEntity.getKcmc());
                    // For example, a yyrs of 5 shows as 5人, and the time line reads as rq (week) -
                    // kcsj.
                    yyrs.setText(String.format("%s人", yogaDetailsEntity.getYyrs()));
                    time.setText(String.format("%s (%s) - %s", yogaDetailsEntity.getRq(),
                            yogaDetailsEntity.getWeek(), yogaDetailsEntity.getKcsj()));
                    if (!TextUtils.isEmpty(app.getLoginUser().getUsername())) {
                        tv_username.setText(app.getLoginUser().getUsername());
                    }
                } else {
                    // Any code other than 1 is shown as not being a member; the dialog's single
                    // button finishes the activity.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("温馨提示")
                            .setMessage("您不是瑜伽会员，不能约课！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    alertDialog.show();
                }
            }
        });
    }

    private void requestTeachers() {
        MyUtils.showDialog_p(YogaReservationActivity.this, "正在加载...");
        String url = "https://www.yoga-booking.example/index.php/api/yujia/yujials";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed teacher request only closes the loading dialog; the rest of the screen
                // is unaffected.
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                YogaTeacherEntity entity = gson.fromJson(response.toString(), YogaTeacherEntity.class);
                if (entity.code == 1) {
                    // setNewData replaces the adapter's items with the returned teacher list.
                    teachersAdapter.setNewData(entity.getData());
                } else {
                    Toast.makeText(mContext, "获取师资失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoga_reservation);
        app = getApplicationContext();

        initFindView();
        initToolbar();

        // Extras are read after the views are set up but before getData, whose URL is built from
        // them; reading them later would build the URL from null fields.
        types = getIntent().getStringExtra("types");
        zt = getIntent().getStringExtra("zt");
        yjid = getIntent().getStringExtra("yjid");
        kcid = getIntent().getStringExtra("kcid");

        getData();
        requestTeachers();
    }

    private void initFindView() {
        yjgmc = (TextView) findViewById(R.id.yjgmc);
        kcmc = (TextView) findViewById(R.id.kcmc);
        yyrs = (TextView) findViewById(R.id.yyrs);
        time = (TextView) findViewById(R.id.time);
        tv_username = (TextView) findViewById(R.id.tv_username);
        et_num = (EditText) findViewById(R.id.et_num);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        rv_teachers = (RecyclerView) findViewById(R.id.rv_teachers);
        // Vertical and nested scrolling are switched off so the grid never scrolls by itself, and
        // focus is disabled so it does not take focus.
        rv_teachers.setLayoutManager(new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_teachers.setNestedScrollingEnabled(false);
        rv_teachers.setHasFixedSize(true);
        rv_teachers.setFocusable(false);
        teachersAdapter = new TeachersAdapter();
        // The adapter is bound here, before requestTeachers runs, because the teacher callback
        // writes into it.
        teachersAdapter.bindToRecyclerView(rv_teachers);
    }

    // 初始化toolbar
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        ((TextView) findViewById(R.id.tv_bar_title)).setText("课程预约");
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                if (TextUtils.isEmpty(et_num.getText().toString())) {
                    MyUtils.showToast(mContext, "请输入预约人数");
                } else if (!et_num.getText().toString().matches("\\d{1,9}")) {
                    MyUtils.showToast(mContext, "请输入正确的人数！");
                } else if (yogaDetailsEntity == null) {
                    MyUtils.showToast(mContext, "数据异常");
                } else if (Integer.parseInt(et_num.getText().toString()) > yogaDetailsEntity.getYyrs()) {
                    MyUtils.showToast(mContext, "人数不能大于可预约人数");
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    MyUtils.showToast(mContext, "请输入预约人手机号");
                } else if (!MyUtils.isPhoneNumber(et_phone.getText().toString())) {
                    MyUtils.showToast(mContext, "请输入正确的手机号！");
                } else {
                    post();
                }
                break;
            default:
                break;
        }
    }

    private void post() {
        MyUtils.showDialog_p(YogaReservationActivity.this, "正在加载...");
        String url = "https://www.yoga-booking.example/index.php/api/yujia/yypost";
        // The booking fields come from the server's details response, not from the intent extras.
        // uid is sent as an empty string when nobody is logged in, and the appended empty string
        // turns the id into text.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", (app.getLoginUser() != null ? app.getLoginUser().getUid() : "") + ""),
                new OkHttpClientManager.Param("rs", et_num.getText().toString()),
                new OkHttpClientManager.Param("tel", et_phone.getText().toString()),
                new OkHttpClientManager.Param("yjgid", yogaDetailsEntity.getYjid()),
                new OkHttpClientManager.Param("kcid", yogaDetailsEntity.getKcid()),
                new OkHttpClientManager.Param("rq", yogaDetailsEntity.getRq()),
                new OkHttpClientManager.Param("week", yogaDetailsEntity.getWeek()),
                new OkHttpClientManager.Param("kcmc", yogaDetailsEntity.getKcmc()),
                new OkHttpClientManager.Param("sj", yogaDetailsEntity.getKcsj())
        }, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // A network failure is only logged; the screen stays open, so the user can submit
                // again.
                MyUtils.Loge(TAG, "预约瑜伽-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "预约瑜伽-请求成功=" + response.toString());
                Gson gson = new Gson();
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                // In both branches the server's msg is shown, but only code 1 closes the screen.
                if (data.code == 1) {
                    MyUtils.showToast(mContext, data.msg);
                    finish();
                } else
                    MyUtils.showToast(mContext, data.msg);
            }
        });
    }
}
