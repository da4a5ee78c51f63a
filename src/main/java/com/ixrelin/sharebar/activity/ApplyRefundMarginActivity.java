/*
 * Lets a signed-in user ask the server to refund their margin deposit with one button press, then
 * signs them out. onCreate loads the layout, caches the application object, wires the button and
 * sets up the toolbar. A button click runs postData, which sends a GET request carrying the
 * current user's uid. A reply with code 1 clears the login state, both in the application object
 * and in stored preferences, and returns to MainActivity. Any other code only shows the server's
 * message.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.SPrefUtil;

public class ApplyRefundMarginActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_apply;

    /**
     * Cached in onCreate; postData reads the logged-in user from it, and the success path clears
     * its login fields.
     */
    private MyApplication app;

    private String TAG = "TAG--ApplyRefundMarginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund_margin);
        // Assigned before the button is wired, so no click can reach postData while app is still
        // null.
        app = getApplicationContext();
        initFindView();
        initToolbar();
    }

    private void initFindView() {
        bt_apply = (Button) findViewById(R.id.bt_apply);
        bt_apply.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");//设置主标题
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("申请退保证金");
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        // The back arrow closes this screen without sending anything.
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
            case R.id.bt_apply:
                postData();
                break;
        }
    }

    /**
     * 提交申请数据
     */
    private void postData() {
        // Both callbacks dismiss this dialog first, so it closes on every outcome of the request.
        MyUtils.showDialog_p(this, "正在提交...");
        // The uid goes into the query string, and getLoginUser() is dereferenced, so a signed-in
        // user is required.
        String url = "https://www.shop.example/index.php/api/person/GetBondTk?uid=" + app.getLoginUser().getUid();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "退保证金-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "退保证金-请求成功=" + response.toString());
                Gson gson = new Gson();
                // The reply is turned back into text and parsed as DefaultData1; only its code and
                // msg fields are read.
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                // A code of 1 wipes the login state in memory and in preferences, so a restart
                // also begins signed out; MainActivity is then opened.
                if (data.code == 1) {
                    MyUtils.showToast(mContext, "申请成功！");
                    app.setIsLogin(false);
                    app.setUser(null);
                    SPrefUtil.setBoolean(mContext, "isLogin", false);
                    SPrefUtil.saveObject(mContext, "User", null);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    // These static flags are set before startActivity, so they are already in
                    // place when MainActivity is created.
                    MyApplication.setFlag("index");
                    MyApplication.setIsOne(true);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code leaves the user signed in and shows the server's msg text.
                    MyUtils.showToast(mContext, data.msg);
                }
            }
        });
    }

}
