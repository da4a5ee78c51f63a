/*
 * Shows the signed-in user's deposit balance and offers two ways to top it up. The balance is
 * fetched in onResume rather than onCreate. It is therefore reloaded each time the screen returns
 * to view, including after coming back from either top-up screen. Each of the two buttons opens
 * its own top-up activity through skipActivity, with no extras.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.OrderGoldData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

public class ChongZhiActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_shoudong_chongzhi;
    private Button btn_zidong_chongzhi;
    private TextView tv_yu_e_num;

    private MyApplication app;

    private String TAG = "TAG--ChongZhiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        // Set here so that getData, first called from onResume after onCreate, can read the uid.
        app = getApplicationContext();
        initToolbar();
        initFindView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so tv_yu_e_num has been found before any reply
        // arrives.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The uid is a path segment, and getLoginUser() is dereferenced, so a signed-in user is
        // required.
        String url = "https://www.shop.example//index.php/Api/Person/GetMyOrderGold/userid/" + app.getLoginUser().getUid();
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // The dialog closes in both callbacks. A failure is only logged, with no message
                // shown to the user.
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "获取我的订金余额-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "获取我的订金余额-请求成功=" + response.toString());
                Gson gson = new Gson();
                OrderGoldData data = gson.fromJson(response.toString(), OrderGoldData.class);
                // Only code 1 updates the text, prefixed with the yuan sign; for example, an
                // ordergold of 100 shows as ￥100. Other codes and errors leave the previous value
                // in place.
                if (data.code == 1) {
                    tv_yu_e_num.setText("￥" + data.data.getOrdergold());
                }
            }
        });
    }

    private void initFindView() {
        btn_shoudong_chongzhi = ((Button) findViewById(R.id.btn_shoudong_chongzhi));
        btn_shoudong_chongzhi.setOnClickListener(this);
        btn_zidong_chongzhi = ((Button) findViewById(R.id.btn_zidong_chongzhi));
        btn_zidong_chongzhi.setOnClickListener(this);
        tv_yu_e_num = ((TextView) findViewById(R.id.tv_yu_e_num));
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");//设置主标题
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("订金充值");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shoudong_chongzhi:
                // Passing null sends no extras to the opened screen.
                skipActivity(this, ShouDongChongZhiActivity.class, null);
                break;
            case R.id.btn_zidong_chongzhi:
                skipActivity(this, ZiDongChongZhiActivity.class, null);
                break;
        }
    }
}
