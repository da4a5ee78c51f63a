/*
 * Shows a manual recharge form and submits it to the server. onCreate builds the toolbar and binds
 * the views with a default recharge type of 0. getData then fetches the account name and number,
 * which setData writes next to the logged-in user's name. Tapping one of the three type rows sets
 * RechargeType and swaps the icons. The commit button validates the amount and calls postData,
 * with isCheck blocking a second submit until a callback clears it. A successful submit, or
 * tapping the detail link, opens ShouDongChongZhiDetailActivity and closes this screen.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.ShouDongChongZhiData;
import com.ixrelin.sharebar.model.ShouDongChongZhiInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

/**
 * 手动充值
 */
public class ShouDongChongZhiActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TAG--ShouDongChongZhiActivity";
    private ImageButton ib_back;
    private TextView tv_shoudong_chongzhi_detail, tv_chong_zhi_accountnum, tv_chong_zhi_accountname, tv_chong_zhi_name;
    private Button btn_chong_zhi_commit;
    private EditText et_chong_zhi_money;
    private MyApplication app;
    /**
     * Amount parsed from the input at commit time; it is only used for the minimum check, because
     * postData sends the raw text instead.
     */
    private double money = 0.0;
    /**
     * Submit guard: 0 lets the commit button act and 1 means a request is in flight; it is set
     * after postData is called and reset to 0 in both of its callbacks.
     */
    private int isCheck = 0;
    /**
     * Recharge type sent as the types parameter: 0 for the ll_dj row, 98 for ll_flb and 99 for
     * ll_bzj, the same codes the detail list maps to its type labels.
     */
    private int RechargeType = 0;
    private LinearLayout ll_dj, ll_flb, ll_bzj;
    private ImageView iv_dj, iv_flb, iv_bzj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_dong_chong_zhi);
        app = getApplicationContext();
        initToolbar();
        initFindView();

        // Runs after initFindView because the response handler writes into the text views bound
        // there.
        getData();
    }

    /**
     * Loads the receiving account info behind a progress dialog; a failed request only logs, and a
     * reply whose code is not 1 leaves the fields empty with no message.
     */
    private void getData() {
        String url = "https://www.server.example//index.php/api/Person/GetHandChargePageMessage";
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到手动充值相关信息-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement jsonElement) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到手动充值相关信息-请求成功=" + jsonElement.toString());
                Gson gson = new Gson();
                ShouDongChongZhiData data = gson.fromJson(jsonElement.toString(), ShouDongChongZhiData.class);
                if (data.code == 1) {
                    setData(data.data);
                }
            }
        });

    }

    /**
     * The user's name comes from the locally stored login user, while the account name and number
     * come from the server reply.
     */
    private void setData(ShouDongChongZhiInfo data) {
        tv_chong_zhi_name.setText(app.getLoginUser().getUsername());
        tv_chong_zhi_accountname.setText(data.getAccountname());
        tv_chong_zhi_accountnum.setText(data.getAccountnum());

    }

    private void initFindView() {

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        tv_shoudong_chongzhi_detail = (TextView) findViewById(R.id.tv_shoudong_chongzhi_detail);
        tv_shoudong_chongzhi_detail.setOnClickListener(this);

        btn_chong_zhi_commit = (Button) findViewById(R.id.btn_chong_zhi_commit);
        btn_chong_zhi_commit.setOnClickListener(this);

        et_chong_zhi_money = (EditText) findViewById(R.id.et_chong_zhi_money);

        tv_chong_zhi_name = (TextView) findViewById(R.id.tv_chong_zhi_name);
        tv_chong_zhi_accountnum = (TextView) findViewById(R.id.tv_chong_zhi_accountnum);
        tv_chong_zhi_accountname = (TextView) findViewById(R.id.tv_chong_zhi_accountname);

        ll_dj = (LinearLayout) findViewById(R.id.ll_dj);
        ll_dj.setOnClickListener(this);

        ll_flb = (LinearLayout) findViewById(R.id.ll_flb);
        ll_flb.setOnClickListener(this);

        ll_bzj = (LinearLayout) findViewById(R.id.ll_bzj);
        ll_bzj.setOnClickListener(this);

        iv_dj = (ImageView) findViewById(R.id.iv_dj);
        iv_flb = (ImageView) findViewById(R.id.iv_flb);
        iv_bzj = (ImageView) findViewById(R.id.iv_bzj);

        // Starts with the ll_dj choice so the icons match RechargeType before any row is tapped.
        RechargeType = 0;
        iv_dj.setImageResource(R.mipmap.xuanzhong);
        iv_flb.setImageResource(R.mipmap.weixuan);
        iv_bzj.setImageResource(R.mipmap.weixuan);

    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");//设置主标题
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("手动充值");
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shoudong_chongzhi_detail:

                // Opening the detail list closes this screen, so going back from there does not
                // return to the form.
                skipActivity(this, ShouDongChongZhiDetailActivity.class, null);
                finish();
                break;
            case R.id.btn_chong_zhi_commit://提交申请

                // While isCheck is 1 the tap is ignored entirely, so repeated taps during a
                // request send nothing.
                if (isCheck == 0) {
                    if (TextUtils.isEmpty(et_chong_zhi_money.getText().toString())) {
                        MyUtils.showDialog(ShouDongChongZhiActivity.this, "对不起，请输入金额");
                        return;
                    } else {
                        money = MyUtils.Str2Double(et_chong_zhi_money.getText().toString());
                        // Any parsed value below 1 is rejected: an entry parsed to 0.5 shows the
                        // dialog, while 1 or 12.5 goes on to postData.
                        if (money < 1) {
                            MyUtils.showDialog(ShouDongChongZhiActivity.this, "对不起，金额必须大于0！");

                        } else {
                            postData();
                            isCheck = 1;
                        }
                    }
                }


                break;
            case R.id.ll_bzj:
                // Each type row sets its code and marks only its own icon with xuanzhong and the
                // other two with weixuan, so exactly one choice is shown.
                RechargeType = 99;
                iv_dj.setImageResource(R.mipmap.weixuan);
                iv_flb.setImageResource(R.mipmap.weixuan);
                iv_bzj.setImageResource(R.mipmap.xuanzhong);
                break;
            case R.id.ll_flb:
                RechargeType = 98;
                iv_dj.setImageResource(R.mipmap.weixuan);
                iv_flb.setImageResource(R.mipmap.xuanzhong);
                iv_bzj.setImageResource(R.mipmap.weixuan);
                break;
            case R.id.ll_dj:
                RechargeType = 0;
                iv_dj.setImageResource(R.mipmap.xuanzhong);
                iv_flb.setImageResource(R.mipmap.weixuan);
                iv_bzj.setImageResource(R.mipmap.weixuan);
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Posts form parameters: the logged-in user's uid, a fixed system value of 2, the amount text
     * as typed, and the chosen RechargeType.
     */
    private void postData() {
        String url = "https://www.server.example//index.php/Api/Person/PostHandCharge";
        MyUtils.showDialog_p(this, "正在申请...");
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("userid", "" + app.getLoginUser().getUid()),
                new OkHttpClientManager.Param("system", 2 + ""),
                new OkHttpClientManager.Param("paymoney", et_chong_zhi_money.getText().toString()),
                new OkHttpClientManager.Param("types", RechargeType + ""),
        };
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Clearing the guard on failure lets the user press commit again.
                isCheck = 0;
                MyUtils.Loge(TAG, "手动充值提交申请-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement jsonElement) {
                MyUtils.dismssDialog_p();
                isCheck = 0;
                MyUtils.Loge(TAG, "手动充值提交申请-请求成功=" + jsonElement.toString());
                Gson gson = new Gson();
                DefaultData1 data1 = gson.fromJson(jsonElement.toString(), DefaultData1.class);
                // On code 1 the user is taken to the detail list and this form closes; any other
                // code shows the server's msg and keeps the form open so the input can be changed.
                if (data1.code == 1) {
                    MyUtils.showToast(ShouDongChongZhiActivity.this, "申请成功");
                    Intent intent = new Intent(ShouDongChongZhiActivity.this, ShouDongChongZhiDetailActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    MyUtils.showDialog(ShouDongChongZhiActivity.this, data1.msg);
                }

            }
        });
    }
}
