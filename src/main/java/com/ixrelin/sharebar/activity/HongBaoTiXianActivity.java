/*
 * Lets the logged-in user cash out their red-packet balance to an Alipay account. On creation it
 * starts two independent asynchronous GETs. One fills in the fee percentage, the real name and the
 * stored Alipay account; the other puts the current red-packet balance into redBag and its label.
 * Tapping the withdraw button checks the typed amount against redBag, then posts the amount,
 * account, name and fee percentage, and on success opens the withdrawal history screen and closes
 * itself. The isCheck flag, shared by the click handler and the post callbacks, keeps at most one
 * withdrawal request in flight.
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

public class HongBaoTiXianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to MyUtils.Loge for every request outcome on this screen.
     */
    private String TAG = "TAG--HongBaoTiXianActivity";
    private MyApplication app;
    private TextView et_realname;
    /**
     * Fee percentage from the rate request, shown as e.g. 5 giving "5%手续费", and sent back
     * unchanged as the num form field when withdrawing; it stays 0 if that request never succeeds.
     */
    private int num;
    private ImageButton iv_hongbao_ti_xian_back;
    private Button btn_tixian;
    private EditText et_alipayaccount;
    /**
     * Balance from the personal-data request; it stays 0.0 until a code-1 response arrives, so any
     * positive amount typed before then fails the balance check.
     */
    private double redBag;
    /**
     * 0 means no withdrawal is pending; it is set to 1 just before postData and back to 0 in
     * either callback, so taps on the withdraw button while the post runs are ignored.
     */
    private int isCheck = 0;
    private EditText et_transgold;
    private TextView tv_red_bag_num;
    private Button btn_reset;
    private TextView tv_red_bag_rate;
    private TextView tv_hongbao_ti_xian_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao_ti_xian);
        // The result is held as MyApplication, whose login user supplies the uid used in every
        // request on this screen.
        app = getApplicationContext();

        initFindView();
        // Both requests are asynchronous and may finish in either order; each one shows and
        // dismisses the loading dialog itself.
        getRedBagRateData();
        getPersonalData();
    }

    /**
     * 获取用户个人中心信息（红包数）
     */
    private void getPersonalData() {
        // The user id is appended as a trailing path segment, not as a query parameter.
        String postUrl = "https://www.backend.example//index.php/api/Person/GetOpenMyData/userid/"+app.getLoginUser().getUid();
        MyUtils.showDialog_p(this,"正在加载...");
        OkHttpClientManager.getAsyn(postUrl,new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG,"得到红包数-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG,"得到红包数-请求成功="+response.toString());
                Gson gson = new Gson();
                PersonalData personal = gson.fromJson(response.toString(), PersonalData.class);
                // Only code 1 updates redBag and the label; any other code leaves both unchanged
                // and shows the user nothing.
                if (personal.code == 1){
                    redBag = personal.data.getRedbag();
                    // The double is printed by string concatenation, so a balance of 12.5 shows as
                    // "12.5".
                    tv_red_bag_num.setText(personal.data.getRedbag()+"");
                }

            }
        });
    }



    /**
     * 获取手续费比率
     */
    private void getRedBagRateData() {
        MyUtils.showDialog_p(this,"正在加载...");
        String postUrl = "https://www.backend.example//index.php/Api/Person/GetOpenRedBag/userid/"+app.getLoginUser().getUid();
        OkHttpClientManager.getAsyn(postUrl,new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG,"获取手续费比率-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG,"获取手续费比率-请求成功="+response.toString());
                Gson gson = new Gson();
                RedBagRateData rateinfo = gson.fromJson(response.toString(), RedBagRateData.class);
                if (rateinfo.code == 1){
                    num = rateinfo.num;
                    tv_red_bag_rate.setText(num+"%手续费");
                    et_realname.setText(rateinfo.realname);
                    // TextUtils.isEmpty is true for null or "", and in that case the field is
                    // cleared so the user has to type an account.
                    if (!TextUtils.isEmpty(rateinfo.alipayaccount)){
                        et_alipayaccount.setText(rateinfo.alipayaccount);
                    }else {
                        et_alipayaccount.setText("");
                    }

                }

            }
        });
    }


    private void initFindView() {
        // The reset, withdraw, history-detail and back controls all share this activity's onClick.
        tv_red_bag_num = (TextView) findViewById(R.id.tv_red_bag_num);
        btn_reset = (Button) findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(this);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);
        btn_tixian.setOnClickListener(this);
        et_realname = (TextView) findViewById(R.id.et_realname);
        et_alipayaccount = (EditText) findViewById(R.id.et_alipayaccount);
        et_transgold = (EditText) findViewById(R.id.et_transgold);
        tv_red_bag_rate = (TextView) findViewById(R.id.tv_red_bag_rate);
        tv_hongbao_ti_xian_detail = (TextView) findViewById(R.id.tv_hongbao_ti_xian_detail);
        tv_hongbao_ti_xian_detail.setOnClickListener(this);
        iv_hongbao_ti_xian_back = (ImageButton) findViewById(R.id.iv_hongbao_ti_xian_back);
        iv_hongbao_ti_xian_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reset:
                // Reset clears only the account and the amount; the real name loaded from the
                // server stays.
                et_alipayaccount.setText("");
                et_transgold.setText("");
                break;
            case R.id.btn_tixian:
                if (isCheck == 0){
                    //获取提现金额
                    if (!TextUtils.isEmpty(et_transgold.getText().toString())){
                        // Example: with redBag 10.0, typing "12" gives 12.0 > 10.0 and shows the
                        // insufficient-balance toast, while typing "10" passes because the check
                        // is strictly greater-than.
                        double red = MyUtils.Str2Double(et_transgold.getText().toString());
                        if (red>redBag){
                            MyUtils.showToast(HongBaoTiXianActivity.this,"对不起，您的红包余额不足！");
                        }else {
                            //提交数据
                            isCheck = 1;
                            postData();
                        }
                    }else {
                        MyUtils.showToast(HongBaoTiXianActivity.this,"对不起，请输入金额！");
                    }
                }
                break;
            case R.id.iv_hongbao_ti_xian_back:
                finish();
                break;
            case R.id.tv_hongbao_ti_xian_detail:
                // This screen is finished after opening the history, so it is not left underneath
                // it.
                skipActivity(HongBaoTiXianActivity.this,HongBaoTiXianDetailActivity.class,null);
                finish();
                break;

        }
    }

    /**
     * 提交数据
     */
    private void postData() {
        String postUrl = "https://www.backend.example//index.php/Api/Person/PostRedBagToMoney";
        MyUtils.showDialog_p(HongBaoTiXianActivity.this,"正在提现...");
        // Amount, account and name are read from the views at the moment of posting, so edits made
        // after loading are what get sent; system is always "2".
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[6];
        params[0] = new OkHttpClientManager.Param("userid",""+app.getLoginUser().getUid());
        params[1] = new OkHttpClientManager.Param("transgold",et_transgold.getText().toString());
        params[2] = new OkHttpClientManager.Param("alipayaccount",et_alipayaccount.getText().toString());
        params[3] = new OkHttpClientManager.Param("system","2");
        params[4] = new OkHttpClientManager.Param("realname",et_realname.getText().toString());
        params[5] = new OkHttpClientManager.Param("num",""+num);

        OkHttpClientManager.postAsyn(postUrl,params,new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Cleared so the user can press withdraw again after a network failure.
                isCheck = 0;
                MyUtils.Loge(TAG,"提现-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                // Cleared before parsing, so a rejection from the server also re-enables the
                // withdraw button.
                isCheck = 0;
                MyUtils.Loge(TAG,"提现-请求成功="+response.toString());
                Gson gson = new Gson();
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                // On code 1 the history screen opens and this one finishes; otherwise the server's
                // msg is shown as a toast and the form stays filled for another try.
                if (data.code == 1){
                    MyUtils.showToast(HongBaoTiXianActivity.this,"提现成功");
                    Intent intent = new Intent(HongBaoTiXianActivity.this,HongBaoTiXianDetailActivity.class);
                    startActivity(intent);
                    HongBaoTiXianActivity.this.finish();
                }else {
                    MyUtils.showToast(HongBaoTiXianActivity.this,data.msg);
                }
            }
        });
    }

}
