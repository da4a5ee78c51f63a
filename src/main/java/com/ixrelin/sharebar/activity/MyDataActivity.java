/*
 * Shows and edits the logged-in user's profile. onCreate fetches the profile by user id before any
 * layout exists. Only a reply with code 1 inflates the layout, binds the views and fills the
 * fields in setMyData; any failure closes the screen. The commit button validates the form and
 * posts every field, and a successful post runs the fetch again so the screen redraws from server
 * data. Tapping the avatar starts a pick-and-crop flow whose result arrives in onActivityResult,
 * which stores the cropped file in the shared one-slot arrays and uploads it with postHeadInfo.
 */
package com.ixrelin.sharebar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.model.MyData;
import com.ixrelin.sharebar.model.MyInfo;
import com.ixrelin.sharebar.utils.MediaUtil;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.view.CircleImageView;

import java.io.File;

public class MyDataActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TAG--MyDataActivity";
    private CircleImageView civ_my_head;
    private Button btn_commit;
    private TextView tv_mycode;
    private TextView tv_username;
    private EditText tv_name;
    private EditText tv_phonenum;
    private TextView et_alipayname;
    private EditText et_alipayaccount;
    private EditText et_emailaccount;
    private EditText et_wechataccount;
    private EditText et_emergencyperson;
    private EditText et_emergencypersonnum;
    private MyApplication app;
    private MyInfo myInfo;
    private RelativeLayout rl_change_password;
    private RelativeLayout rl_address;
    /**
     * One-element arrays handed to the upload call as matching field names and files;
     * onActivityResult fills slot 0 just before postHeadInfo reads it.
     */
    String[] fileName = new String[1];
    File[] files = new File[1];
    /**
     * Real name from the fetch reply; setMyData shows it in both the name field and the
     * Alipay-name view.
     */
    String realname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app= getApplicationContext();
        // No setContentView here: the layout is only inflated after the fetch succeeds, so every
        // view field stays null until setMyData runs.
        getMyData();
    }

    /**
     * Must run after setContentView in setMyData; it registers this activity as the click listener
     * for the avatar, the commit button and the two navigation rows.
     */
    private void initFindView() {
        civ_my_head = (CircleImageView) findViewById(R.id.civ_my_head);
        civ_my_head.setOnClickListener(this);
        btn_commit = (Button)findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_mycode = (TextView) findViewById(R.id.tv_mycode);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_phonenum = (EditText) findViewById(R.id.tv_phonenum);
        et_alipayname = (TextView) findViewById(R.id.et_alipayname);
        et_alipayaccount = (EditText) findViewById(R.id.et_alipayaccount);
        et_emailaccount = (EditText) findViewById(R.id.et_emailaccount);
        et_wechataccount = (EditText) findViewById(R.id.et_wechataccount);
        et_emergencyperson = (EditText) findViewById(R.id.et_emergencyperson);
        et_emergencypersonnum = (EditText) findViewById(R.id.et_emergencypersonnum);
        rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
        rl_change_password.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
    }

    private void getMyData() {
        MyUtils.showDialog_p(this, "正在加载...");
        String url = "https://www.backend.example//index.php/api/Person/GetMyData/userid/"+app.getLoginUser().getUid();

        // Asynchronous GET whose callbacks both dismiss the loading dialog first. A request error,
        // or a reply whose code is not 1, shows a toast and finishes the activity, so the screen
        // never appears without data.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到个人资料信息-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
                MyUtils.showToast(MyDataActivity.this, "服务器出现问题，请稍后再试");
                finish();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到个人资料信息-请求成功=" + response.toString());
                Gson gson = new Gson();
                // The raw JSON is parsed again into MyData; code, data and realname are read
                // straight from its fields.
                MyData me = gson.fromJson(response.toString(), MyData.class);
                if (me.code == 1) {
                    myInfo= me.data;
                    realname=me.realname;
                    setMyData();
                } else {
                    MyUtils.showToast(MyDataActivity.this, "服务器出现问题，请稍后再试");
                    finish();
                }

            }
        });
    }

    /**
     * Rebuilds the whole screen each time it runs, including after a successful post, so any edits
     * not yet submitted are replaced by the server's values.
     */
    private void setMyData() {
        setContentView(R.layout.activity_my_data);
        initToolbar();
        initFindView();
        // The avatar path from the reply is appended to the upload base path; the placeholder
        // image shows while the avatar loads.
        Picasso.with(this).load("https://www.backend.example/data/upload/avatar/"+myInfo.getPhotourl())
                .placeholder(R.mipmap.touxiang2)
                .into(civ_my_head);
        // Prefixing an empty string turns the code into text, so the String overload of setText is
        // always the one called.
        tv_mycode.setText(""+myInfo.getMycode());
        tv_username.setText(myInfo.getUsername());
        tv_phonenum.setText(myInfo.getPhonenum());
        et_alipayaccount.setText(myInfo.getAlipayaccount());
        et_emailaccount.setText(myInfo.getEmailaccount());
        et_wechataccount.setText(myInfo.getWechataccount());
        et_emergencyperson.setText(myInfo.getEmergencyperson());
        et_emergencypersonnum.setText(myInfo.getEmergencypersonnum());
        tv_name.setText(realname);
        et_alipayname.setText(realname);
    }


    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的资料");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        // The navigation icon closes the screen without saving.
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
            case R.id.btn_commit:
                // Checks run in order and stop at the first failure, showing one toast: real name,
                // Alipay name, Alipay account, phone number present, then phone format. Email,
                // WeChat and the emergency fields are not checked. For example, a filled name with
                // an empty Alipay account shows only the Alipay-account toast, and nothing is
                // posted.
                if (TextUtils.isEmpty(tv_name.getText().toString())){
                    MyUtils.showToast(this,"真实姓名不能为空！");
                }else if (TextUtils.isEmpty(et_alipayname.getText().toString())){
                    MyUtils.showToast(this,"支付宝姓名不能为空！");
                }else if (TextUtils.isEmpty(et_alipayaccount.getText().toString())){
                    MyUtils.showToast(this,"支付宝账号不能为空！");
                }else if (TextUtils.isEmpty(tv_phonenum.getText().toString())){
                    MyUtils.showToast(this,"手机号码不能为空！");
                }else if (!MyUtils.isPhoneNumber(tv_phonenum.getText().toString())){
                    MyUtils.showToast(this,"请输入正确的手机号！");
                }else {
                    postMyData();
                }

                break;
            case R.id.civ_my_head:           //点击了头像
                // Starts picking a photo; the result comes back through onActivityResult.
                MediaUtil.doPickPhotoAction2(this);
                break;

            case R.id.rl_change_password:           //密码修改
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_address:                   //地址点击
                Intent intent1 = new Intent(this, AddressListActivity.class);
                intent1.putExtra("flag",0);
                startActivity(intent1);
                break;
        }
    }

    private void postMyData() {
        String url="https://www.backend.example//index.php/api/Person/PostMyData";
        MyUtils.showDialog_p(this, "正在提交...");
        // Values are read from the views at the moment of posting; system is always sent as 2, as
        // in the avatar upload.
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param("userid",""+app.getLoginUser().getUid()),
                new OkHttpClientManager.Param("realname",tv_name.getText().toString()),
                new OkHttpClientManager.Param("alipayname",et_alipayname.getText().toString()),
                new OkHttpClientManager.Param("alipayaccount",et_alipayaccount.getText().toString()),
                new OkHttpClientManager.Param("phonenum",tv_phonenum.getText().toString()),
                new OkHttpClientManager.Param("emailaccount",et_emailaccount.getText().toString()),
                new OkHttpClientManager.Param("wechataccount",et_wechataccount.getText().toString()),
                new OkHttpClientManager.Param("emergencyperson",et_emergencyperson.getText().toString()),
                new OkHttpClientManager.Param("system","2"),
                new OkHttpClientManager.Param("emergencypersonnum",et_emergencypersonnum.getText().toString())
        };
        // On error only the dialog closes, with no toast. On success a code of 1 toasts and
        // refetches; any other code is only logged.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交个人资料-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交个人资料-请求成功=" + response.toString());
                Gson gson=new Gson();
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                if (data.code==1){
                    MyUtils.showToast(MyDataActivity.this,"个人资料提交成功！");
                    getMyData();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent is ignored for every request code.
        if (data != null) {
            switch (requestCode) {
                // Request code 358 is handled the same as PHOTO_PICKED.
                case 358:
                case MediaUtil.PHOTO_PICKED:
                    // From API 23 the picked URI goes to startPhotoZoom; older versions pass the
                    // whole Intent to doCropPhoto0.
                    if (Build.VERSION.SDK_INT >= 23) {
                        MediaUtil.startPhotoZoom(this, data.getData());
                    } else {
                        MediaUtil.doCropPhoto0(this, data);
                    }
                    break;
                case MediaUtil.PHOTO_CROPPED: {
                    Log.e(TAG, "剪切成功");//裁剪返回
                    try {
                        // The cropped image is read from MediaUtil.uritempFile; its path fills
                        // slot 0 of files, paired with the field name picture1 for the upload.
                        File file = new File(MediaUtil.uritempFile.getPath());
                        files[0] = file;
                        fileName[0] = "picture1";
                        // If openInputStream throws, the catch logs, toasts and skips the upload.
                        // The preview is set before the upload starts, so it stays on screen even
                        // if the upload later fails.
                        Bitmap b = BitmapFactory.decodeStream(getContentResolver().openInputStream(MediaUtil.uritempFile));
                        civ_my_head.setImageBitmap(b);
                        postHeadInfo();
                    } catch (Exception e) {
                        MyUtils.Loge(TAG, "上传头像：" + e.toString());
                        MyUtils.showToast(this, "图片选择失败");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Uploads files[0] under fileName[0], with userid and system as extra fields; it relies on
     * onActivityResult having filled both arrays first. Both callbacks only dismiss the dialog and
     * log, so the avatar shown is not reverted on failure.
     */
    private void postHeadInfo() {
        MyUtils.showDialog_p(this, "正在加载...");
        String url = "https://www.backend.example//index.php/api/Person/PostMyPhoto";
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userid", "" + app.getLoginUser().getUid());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("system", "2");
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{param1, param2};

        OkHttpClientManager.getUploadDelegate().postAsyn(url, fileName, files, param, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "上传头像-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "上传头像-请求成功=" + response.toString());

            }
        }, "");
    }

}
