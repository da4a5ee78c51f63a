/*
 * Converts part of the logged-in user's red-packet balance for the same user, with a fee
 * percentage. onCreate binds the views and issues two GET requests: one stores the fee rate in num
 * and shows it, the other stores the balance in redBag and shows it. The convert button checks the
 * amount against redBag and calls postData, which sends the amount together with num. A successful
 * post opens the detail screen and closes this one. isCheck is shared between onClick and
 * postData's callbacks so that only one conversion can be in flight.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.PersonalData;
import com.ixrelin.sharebar.model.RedBagRateData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

/**
 *@描述 红包转我
 */
public class HongBaoToMeActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TAG--HongBaoToMeActivity";

    private TextView tv_red_bag_num;
    private TextView tv_red_bag_to_me_rate;
    private EditText et_transgold;
    private TextView tv_hongbao_to_me_detail;
    private Button btn_transform;
    private ImageButton ib_hongbao_to_me_back;

    /**
     * 我的红包
     */
    private double redBag;
    /**
     * 手续费比率
     */
    private int num;
    /**
     * Assigned in onCreate; its login user supplies the uid used in the request URLs and in the
     * post body.
     */
    private MyApplication app;

    /**
     * 是否可以点击,(防抖)
     */
    private int isCheck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao_to_me);
        // Must be set before the requests below, because each one builds its URL from
        // app.getLoginUser().
        app = getApplicationContext();


        initFindView();
        // num stays 0 until this request succeeds, and postData sends whatever num holds when the
        // user submits; a conversion made before the rate arrives therefore posts num 0.
        getRedBagRateData();
        getPersonalData();
    }

    private void initFindView() {
        tv_red_bag_num = (TextView) findViewById(R.id.tv_red_bag_num);
        et_transgold = (EditText) findViewById(R.id.et_transgold);
        btn_transform = (Button) findViewById(R.id.btn_transform);
        btn_transform.setOnClickListener(this);
        tv_red_bag_to_me_rate = (TextView) findViewById(R.id.tv_red_bag_to_me_rate);
        tv_hongbao_to_me_detail = (TextView) findViewById(R.id.tv_hongbao_to_me_detail);
        tv_hongbao_to_me_detail.setOnClickListener(this);
        ib_hongbao_to_me_back = (ImageButton) findViewById(R.id.ib_hongbao_to_me_back);
        ib_hongbao_to_me_back.setOnClickListener(this);

    }

    /**
     * 获取我的信息
     */
    private void getPersonalData() {
        String url = "https://www.sharebar.example//index.php/api/Person/GetOpenMyData/userid/" + app.getLoginUser().getUid();
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到红包数-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到红包数-请求成功=" + response.toString());
                Gson gson = new Gson();
                PersonalData personal = gson.fromJson(response.toString(), PersonalData.class);
                // Only code 1 updates redBag. Until a load succeeds it stays 0, so onClick refuses
                // every positive amount.
                if (personal.code == 1) {
                    redBag = personal.data.getRedbag();
                    tv_red_bag_num.setText(personal.data.getRedbag() + "");
                }
            }
        });


    }

    /**
     * 获取手续费比率
     */
    private void getRedBagRateData() {
        MyUtils.showDialog_p(this, "正在加载...");

        String url = "https://www.sharebar.example//index.php/Api/Person/GetOpenRedBag/userid/" + app.getLoginUser().getUid();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "获取手续费比率-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "获取手续费比率-请求成功=" + response.toString());
                Gson gson = new Gson();
                RedBagRateData data = gson.fromJson(response.toString(), RedBagRateData.class);
                if (data.code == 1) {
                    // postData reads num later, so this assignment sets the fee value sent with
                    // the conversion as well as the label.
                    num = data.num;
                    tv_red_bag_to_me_rate.setText(data.num + "%手续费");
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_transform://确认转换
                // isCheck is 0 when no conversion is pending; while it is 1, clicks on this button
                // are ignored silently.
                if (isCheck == 0) {
                    // An empty amount is caught first; otherwise the parsed amount is compared
                    // with the loaded balance.
                    if (TextUtils.isEmpty(et_transgold.getText().toString())) {
                        MyUtils.showToast(HongBaoToMeActivity.this, "对不起，请输入金额！");
                    } else {
                        // Example: with redBag 20.0, an input of 20 is posted and 20.01 is
                        // refused; the fee from num is not added before comparing.
                        double red = MyUtils.Str2Double(et_transgold.getText().toString());
                        if (red > redBag) {
                            MyUtils.showToast(this, "对不起，您的红包余额不足！");
                        } else {
                            postData();
                            // The flag is raised once the request has been issued and is cleared
                            // only in postData's onError or onResponse.
                            isCheck = 1;
                        }
                    }
                }
                break;
            case R.id.tv_hongbao_to_me_detail://红包转我明细界面
                // Opening the detail screen also finishes this activity, so going back from there
                // does not return here.
                skipActivity(HongBaoToMeActivity.this, HongBaoToMeDetailActivity.class, null);
                finish();
                break;
            case R.id.ib_hongbao_to_me_back:
                finish();
                break;
        }
    }

    /**
     * 红包转定金
     */
    private void postData() {
        String url = "https://www.sharebar.example//index.php/Api/Person/PostRedBagToGold";
        MyUtils.showDialog_p(this, "正在提交...");

        // userid comes from the login user and transgold is the raw input string; system is always
        // sent as 2, and num is the fee rate loaded at start-up.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("userid", app.getLoginUser().getUid() + ""),//用户ID
                new OkHttpClientManager.Param("transgold", et_transgold.getText().toString()),//转换金额
                new OkHttpClientManager.Param("system", 2 + ""),
                new OkHttpClientManager.Param("num", num + "")//手续费
        };
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Clearing the flag on failure lets the user press the button again; the failure
                // is only logged, with no toast.
                isCheck = 0;

                MyUtils.Loge(TAG, "红包转定金-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                isCheck = 0;
                MyUtils.Loge(TAG, "红包转定金-请求成功=" + response.toString());
                Gson gson = new Gson();
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                // On code 1 the user is taken to the detail screen and this one closes; any other
                // code shows the server's msg and keeps the amount so the user can try again.
                if (data.code == 1) {
                    MyUtils.showToast(HongBaoToMeActivity.this, "转换成功");
                    Intent intent = new Intent(HongBaoToMeActivity.this, HongBaoToMeDetailActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    MyUtils.showToast(HongBaoToMeActivity.this, data.msg);
                }
            }
        });
    }
}
