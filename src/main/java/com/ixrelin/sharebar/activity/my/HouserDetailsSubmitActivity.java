/*
 * Collects a name, phone number and sex for the item whose id came in the "id" extra, and posts
 * them to the server. onCreate reads the id, then setData sets the layout first so the toolbar and
 * fields can be found. Two clickable rows switch sex between 1 and 2 and swap the selected and
 * unselected icons. The submit button checks that name and phone are non-empty before postData
 * sends the form, and the screen closes when the server reports success.
 */
package com.ixrelin.sharebar.activity.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

/**
 * 提交资料
 */

public class HouserDetailsSubmitActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "TAG--MyDataActivity";
    private MyApplication app;
    private EditText et_name;
    private EditText et_phone;
    private Button btn_submit;
    private ImageView iv_man;
    private ImageView iv_woman;
    /**
     * Holds only 1 or 2 and is sent as the sex form field.
     */
    private int sex = 1;  //性别  1-男 2-女
    private LinearLayout ll_man;
    private LinearLayout ll_woman;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getApplicationContext();
        // -1 when the extra is missing, and that value is then posted as the id.
        id = getIntent().getIntExtra("id", -1);
        setData();
    }

    private void initFindView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_man.setOnClickListener(this);
        ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
        ll_woman.setOnClickListener(this);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        // Starts with male selected and sets the icons to match, so the field and the display
        // agree before any tap.
        sex = 1;
        iv_man.setImageResource(R.mipmap.xuanzhong);
        iv_woman.setImageResource(R.mipmap.weixuan);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    private void setData() {
        // Must come before initToolbar and initFindView, because their findViewById calls need
        // this layout to be in place.
        setContentView(R.layout.activity_house_details_submit);
        initToolbar();
        initFindView();

    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        ((TextView) findViewById(R.id.tv_bar_title)).setText("提交资料");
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
            case R.id.btn_submit:
                // Only a zero-length name is rejected; any other text, including spaces only,
                // passes. The phone check below works the same way.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    MyUtils.showToast(this, "请填写姓名");
                    return;
                }

                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    MyUtils.showToast(this, "请填写手机号");
                    return;
                }
                postData();
                break;
            case R.id.ll_man:
                // Each row sets sex and flips both icons, so exactly one option shows as selected.
                sex = 1;
                iv_man.setImageResource(R.mipmap.xuanzhong);
                iv_woman.setImageResource(R.mipmap.weixuan);
                break;

            case R.id.ll_woman:
                sex = 2;
                iv_man.setImageResource(R.mipmap.weixuan);
                iv_woman.setImageResource(R.mipmap.xuanzhong);

                break;

        }


    }

    private void postData() {
        String url = "https://www.app-server.example/index.php/api/goucf/Postaddgcf";
        MyUtils.showDialog_p(this, "正在提交...");
        // id and sex are sent as decimal strings (for example, id 12 and sex 2 become "12" and
        // "2"), and type is always "2".
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("id", id + ""),
                new OkHttpClientManager.Param("username", et_name.getText().toString()),
                new OkHttpClientManager.Param("sex", sex + ""),
                new OkHttpClientManager.Param("tel", et_phone.getText().toString()),
                new OkHttpClientManager.Param("type", "2")
        };

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // The screen stays open after a failure, so the filled-in fields can be submitted
                // again.
                MyUtils.showToast(HouserDetailsSubmitActivity.this, "提交失败！");
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                // If the code is anything other than 1, the dialog closes with no message and the
                // screen stays open.
                if (data.code == 1) {
                    MyUtils.showToast(HouserDetailsSubmitActivity.this, "提交成功！");
                    // Closing returns to the screen that opened this form.
                    finish();
                }
            }
        });
    }


}
