/*
 * Signs the user in with a username and password, and prefills both fields from values saved after
 * the last successful login. An integer flag from the starting intent changes two behaviours: with
 * flag 1 the saved password is not prefilled and the back control opens MainActivity instead of
 * just closing. The login button checks both fields locally, then posts credentials, push
 * registration ID, platform and app version to a remote endpoint. A successful reply stores the
 * user in the application and in preferences and closes the screen.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.UserData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.SPrefUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_login,bt_register;
    private EditText et_login_username,et_login_password;
    /**
     * Read from the intent extra "flag" with -1 as the default, so only an explicit 1 selects the
     * alternate prefill and back behaviour.
     */
    private int flag;//标记量
    private String TAG="TAG--LoginActivity";
    private LinearLayout ll_login_back;
    private String versionName;
    private MyApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        app = getApplicationContext();
        flag = getIntent().getIntExtra("flag",-1);
        initFindView();
    }
    private void initFindView() {
        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        // Both default to an empty string, so a first launch shows empty fields.
        String username = SPrefUtil.getString(this, "username", "");
        String password = SPrefUtil.getString(this, "password", "");
        if (flag == 1) {//flag为1时不再填写上次的密码
            et_login_username.setText(username);
            et_login_password.setText("");
        }else {
            et_login_username.setText(username);
            et_login_password.setText(password);
        }
        btn_login = (Button) findViewById(R.id.bt_login);
        btn_login.setOnClickListener(this);
        ll_login_back = (LinearLayout) findViewById(R.id.ll_login_back);
        ll_login_back.setOnClickListener(this);

        bt_register = (Button) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_login:
                // Checks run in order: empty account, empty password, then password format. Only
                // the first failure is shown, and no request is sent.
                if (TextUtils.isEmpty(et_login_username.getText().toString())) {//判断账号是否为空
                    MyUtils.showToast(this, "请输入账号");
                    break;
                }
                if (TextUtils.isEmpty(et_login_password.getText().toString())) {//判断密码是否为空
                    MyUtils.showToast(this, "请输入密码");
                    break;
                }
                if (!MyUtils.isPassword(et_login_password.getText().toString())) {//判断密码格式是否正确
                    MyUtils.showToast(this, "密码格式不正确");
                    break;
                }
                postData();
                break;
            case R.id.bt_register:
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login_back:
                // With flag 1, the back control sets the static index flag and the isOne marker
                // before starting MainActivity; this screen itself is not finished here.
                if (flag == 1) {

                    intent = new Intent(this, MainActivity.class);
                    MyApplication.setFlag("index");
                    MyApplication.setIsOne(true);
                    startActivity(intent);

                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Builds the login request and handles the reply. The version string comes from the package
     * manager; if that lookup throws, versionName keeps its previous value, which is null on the
     * first attempt.
     */
    private void postData() {
        try {
            versionName = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*获取JPush注册生成的RegistrationID*/
        String registrationID = JPushInterface.getRegistrationID(this);
        // When no push registration ID is available, a fixed fallback value is sent as devicetoken
        // instead.
        if ("".equals(registrationID)||registrationID==null){
            registrationID = "123456789987654321";
        }
        MyUtils.Loge(TAG,"登录...极光推送RegistrationID："+registrationID);
        MyUtils.showDialog_p(this,"正在登录...");
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("username",et_login_username.getText().toString()),
                new OkHttpClientManager.Param("password",et_login_password.getText().toString()),
                new OkHttpClientManager.Param("devicetoken", registrationID),
                new OkHttpClientManager.Param("ostype", "android"),
                new OkHttpClientManager.Param("version", versionName)
        };
        OkHttpClientManager.postAsyn("https://www.portal.example/index.php/portal/Api/index",params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                Toast.makeText(LoginActivity.this,"服务器错误！",Toast.LENGTH_SHORT).show();
                MyUtils.Loge(TAG, "登陆-请求失败,request=" + request.toString() + "--e=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "登陆-请求成功,response=" + response.toString());
                Gson gson = new Gson();
                UserData userData = gson.fromJson(response.toString(),UserData.class);
                // Success needs both code 1 and a non-null data object. The user is stored in
                // memory and in preferences, and the entered credentials are saved so the next
                // visit prefills them.
                if (userData.code == 1&&userData.data!=null){
                    app.setUser(userData.data);
                    app.setIsLogin(true);
                    SPrefUtil.setString(LoginActivity.this, "username", et_login_username.getText().toString());
                    SPrefUtil.setString(LoginActivity.this, "password", et_login_password.getText().toString());
                    SPrefUtil.setBoolean(LoginActivity.this, "isLogin", true);
                    SPrefUtil.saveObject(LoginActivity.this,"User",userData.data);
                    MyUtils.showToast(app,"登陆成功!!!!!!!!!!!!");
                    MyApplication.setIsOne(true);
                    // The screen closes only on success; the caller's screen is shown again.
                    LoginActivity.this.finish();
                }else {
                    // On failure the server's msg is shown and the password field is cleared, but
                    // the username is kept.
                    MyUtils.showToast(LoginActivity.this, userData.msg);
                    et_login_password.setText("");
                }
            }
        });
    }

    /**
     * 获取版本名
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        // Lookup uses this app's own package name, so NameNotFoundException would only reach
        // postData's catch if the package were missing.
        String version = packInfo.versionName;
        return version;
    }
}
