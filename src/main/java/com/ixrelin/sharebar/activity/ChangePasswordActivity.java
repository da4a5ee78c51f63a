/*
 * Lets the signed-in user change their password, then forces a fresh login. onCreate sets up the
 * toolbar and finds the three fields and the submit button. A click first checks that the two
 * new-password entries match, and only then calls postNewPassword. That method posts the uid, the
 * old password and the new password as form parameters. On code 1 it clears the login state in the
 * application object and in preferences, then opens LoginActivity with a flag extra of 1.
 * Otherwise it shows the server's message and leaves the user signed in.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.SPrefUtil;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_old_password;
    private EditText et_new_password;
    /**
     * Confirmation field; it is only compared with et_new_password and is never sent.
     */
    private EditText et_new_password1;
    private Button btn_commit_change;

    private MyApplication app;

    private String TAG = "TAG--ChangePasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must be set before any click, since postNewPassword reads the uid from it.
        app = getApplicationContext();
        initToolbar();
        initFindView();
    }

    private void initFindView() {
        btn_commit_change = ((Button) findViewById(R.id.btn_commit_change));
        btn_commit_change.setOnClickListener(this);
        et_old_password = ((EditText) findViewById(R.id.et_old_password));
        et_new_password = ((EditText) findViewById(R.id.et_new_password));
        et_new_password1 = ((EditText) findViewById(R.id.et_new_password1));
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");//设置主标题
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("修改密码");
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
            case R.id.btn_commit_change:
                // Only equality is tested here. Two empty entries count as a match and are
                // submitted, and the old password gets no check on the device.
                if (et_new_password.getText().toString().equals(et_new_password1.getText().toString())) {
                    postNewPassword();
                } else {
                    // On a mismatch nothing is sent and the fields keep their text.
                    MyUtils.showToast(this, "对不起，两次输入密码不一样！");
                }
                break;
        }
    }

    /**
     * 提交新密码
     */
    private void postNewPassword() {
        MyUtils.showDialog_p(this, "正在修改...");
        // Values are read from the fields at click time. The uid becomes a string by concatenation
        // with an empty string.
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("userid", "" + app.getLoginUser().getUid()),
                new OkHttpClientManager.Param("oldpassword", et_old_password.getText().toString()),
                new OkHttpClientManager.Param("newpassword", et_new_password.getText().toString())
        };
        OkHttpClientManager.postAsyn("https://www.shop.example//index.php/api/Person/PostMyPassword", param, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // Dismissed in both callbacks, so the dialog never stays up after the request
                // ends.
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交新密码-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交新密码-请求成功=" + response.toString());
                Gson gson = new Gson();
                DefaultData1 data1 = gson.fromJson(response.toString(), DefaultData1.class);
                // Success signs the user out both in memory and in stored preferences, so the old
                // session is not restored on restart.
                if (data1.code == 1) {
                    MyUtils.showToast(ChangePasswordActivity.this, "修改成功！");
                    app.setIsLogin(false);
                    app.setUser(null);
                    SPrefUtil.setBoolean(ChangePasswordActivity.this, "isLogin", false);
                    SPrefUtil.saveObject(ChangePasswordActivity.this, "User", null);
                    Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    // LoginActivity receives flag = 1 in its extras. finish() then takes this
                    // screen off the back stack, so Back does not return here.
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code shows the server's msg and keeps the entered text for another
                    // try.
                    MyUtils.showToast(ChangePasswordActivity.this, data1.msg);
                }
            }
        });
    }
}
