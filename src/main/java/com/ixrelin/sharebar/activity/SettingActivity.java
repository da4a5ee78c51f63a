/*
 * Settings screen that shows the customer-service phone number, runs a two-second version check
 * before showing the installed version name, opens the about page, dials the service number and
 * logs the user out. onCreate sets up the toolbar and click targets, then starts one asynchronous
 * request whose parsed result is kept in the tel field. phone() reads that field later, so dialing
 * does nothing until the request has returned with code 1. Logout clears both the session on the
 * application object and the saved preferences before returning to MainActivity.
 */
package com.ixrelin.sharebar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.TelData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.SPrefUtil;

/**
 * One listener serves every clickable row and the quit button; onClick dispatches on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TAG--SettingActivity";
    private RelativeLayout rl_mine_banben;
    /**
     * Holds the loading dialog made by dialog(); the delayed task in onClick dismisses whichever
     * instance is stored here when it runs.
     */
    private Dialog dialog;
    private RelativeLayout rl_mine_about_me;
    private RelativeLayout rl_mine_phone;
    private Button btn_mine_quit;
    private MyApplication app;
    private TextView tv_mine_version_name;
    /**
     * Null until the phone-number response has been parsed; phone() checks it before use.
     */
    private TelData tel;
    private TextView tv_mine_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The logout handler uses app to reset the login state.
        app = getApplicationContext();
        initToolbar();
        // Must run before getTel, because the response handler writes into tv_mine_phone.
        initFindView();
        // The request starts every time the screen is created; a failure only logs and leaves the
        // phone text as the layout sets it.
        getTel();
    }

    private void initFindView() {
        rl_mine_banben = (RelativeLayout) findViewById(R.id.rl_mine_banben);
        rl_mine_banben.setOnClickListener(this);

        rl_mine_about_me = (RelativeLayout) findViewById(R.id.rl_mine_about_me);
        rl_mine_about_me.setOnClickListener(this);

        rl_mine_phone = (RelativeLayout) findViewById(R.id.rl_mine_phone);
        rl_mine_phone.setOnClickListener(this);

        btn_mine_quit = (Button) findViewById(R.id.btn_mine_quit);
        btn_mine_quit.setOnClickListener(this);

        tv_mine_version_name = (TextView) findViewById(R.id.tv_mine_version_name);
        tv_mine_phone = (TextView) findViewById(R.id.tv_mine_phone);


    }


    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_title.setText("设置");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 点击返回图标事件
                finish();
            }
        });
    }

    private void getTel() {
        // The progress dialog opened here is closed on both the success and the error path.
        MyUtils.showDialog_p(this, "正在加载...");
        OkHttpClientManager.getAsyn("https://app2.api.example:88/Api/Public/demo/index.php?service=System.getTel", new OkHttpClientManager.ResultCallback<JsonElement>() {


            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "获取客服电话号码-请求失败,request="
                        + request.toString() + "\n" + "失败原因=" + e.toString());

            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "获取客服电话号码-请求成功,response="
                        + response.toString());
                Gson gson = new Gson();
                // The response is turned back into a string and parsed into TelData; data is shown
                // only when code is 1, and any other code leaves the view unchanged.
                tel = gson.fromJson(response.toString(), TelData.class);
                if (tel.code == 1) {
                    tv_mine_phone.setText(tel.data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mine_banben:
                // Shows the loading dialog first; after 2000 ms it dismisses it and writes "v."
                // plus versionName, so versionName "1.2" shows as "v.1.2". Any exception,
                // including a failed package lookup, is printed and leaves the label as it was.
                dialog();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            dialog.dismiss();
                            tv_mine_version_name.setText("v." + getVersionName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 2000);
                break;

            case R.id.rl_mine_about_me:
                skipActivity(this, AboutUsActivity.class, null);
                break;

            case R.id.rl_mine_phone:
                phone();
                break;

            case R.id.btn_mine_quit:
                showLogoutDialog();
                break;

            default:
                break;
        }

    }


    /**
     * Stores the new dialog in the field so the delayed task can dismiss it; each click replaces
     * the reference with a fresh dialog.
     */
    public void dialog() {
        View v = LayoutInflater.from(this)
                .inflate(R.layout.banben_jiance_loading, null);
        dialog = new Dialog(this, R.style.MyDialogStyle1);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Reads versionName from this app's own PackageInfo with no flags; getPackageInfo can throw
     * NameNotFoundException, which the caller catches.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        String version = packInfo.versionName;
        return version;
    }

    private void phone() {
        // 客服电话尚未获取到
        if (tel == null || tel.code != 1) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; data
        // "1234" becomes the URI "tel:1234".
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        String str = "tel:" + tel.data;
        Uri uri = Uri.parse(str);
        intent.setData(uri);
        startActivity(intent);
    }

    private void showLogoutDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.view_logout, null);
        TextView tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // This local dialog shadows the field, so the two listeners below close the confirmation
        // and not the version-check dialog.
        final Dialog dialog = builder.create();
        dialog.show();

        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The login is cleared both on the application object and in stored preferences,
                // so the two agree.
                app.setIsLogin(false);
                app.setUser(null);
                SPrefUtil.setBoolean(SettingActivity.this, "isLogin", false);
                SPrefUtil.saveObject(SettingActivity.this, "User", null);
                // Application-wide flags are reset before MainActivity starts, and this screen
                // finishes so Back does not return to it.
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                MyApplication.setFlag("index");
                MyApplication.setIsOne(true);
                startActivity(intent);
                finish();
            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
