/*
 * Shows a sign-up form and submits it. onCreateView inflates fragment_register_member and
 * initFindView binds four inputs and sends both clickable views to onClick. Register runs the
 * field checks in a fixed order and, only when all pass, postData posts the form asynchronously
 * behind a progress dialog. The reply is parsed into DefaultData1: code 1 toasts and finishes the
 * host activity, and any other code toasts the server's msg.
 */
package com.ixrelin.sharebar.fragment.register;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisterMemberFragment extends Fragment implements View.OnClickListener {
    private String TAG = "TAG--" + RegisterMemberFragment.class.getSimpleName();
    private View mView;
    private BaseActivity baseActivity;
    private MyApplication app;
    private EditText et_username, et_phone, et_email, et_password;
    private TextView tv_login;
    private Button bt_register;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a BaseActivity host; any other host throws ClassCastException here.
        baseActivity = (BaseActivity) getActivity();
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_register_member, container, false);
        // Must follow the inflate, because initFindView finds every child through mView.
        initFindView();
        return mView;
    }

    private void initFindView() {
        et_username = (EditText) mView.findViewById(R.id.et_username);
        et_phone = (EditText) mView.findViewById(R.id.et_phone);
        et_email = (EditText) mView.findViewById(R.id.et_email);
        et_password = (EditText) mView.findViewById(R.id.et_password);

        tv_login = (TextView) mView.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        bt_register = (Button) mView.findViewById(R.id.bt_register);
        bt_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_register:// 注册
                // Each check returns on the first failure, so no request is sent; with a blank
                // username and a bad phone only the username toast appears.
                if (TextUtils.isEmpty(et_username.getText().toString())) {
                    MyUtils.showToast(getActivity(), "请输入账号");
                    return;
                }
                // The empty test short-circuits, so isPhoneNumber only sees non-empty text; both
                // failures share one message.
                if (TextUtils.isEmpty(et_phone.getText().toString()) ||
                        !MyUtils.isPhoneNumber(et_phone.getText().toString())) {
                    MyUtils.showToast(getActivity(), "请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_password.getText().toString())) {
                    MyUtils.showToast(getActivity(), "请输入密码");
                    return;
                }
                // Reached only with a non-empty password, so this message is always about format.
                if (!MyUtils.isPassword(et_password.getText().toString())) {
                    MyUtils.showToast(getActivity(), "密码格式不正确");
                    return;
                }
                postData();//提交注册信息
                break;

            case R.id.tv_login://已有账号
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    /**
     * 提交注册信息
     */
    private void postData() {
        // Both callbacks dismiss this dialog first, so it closes on success and on failure.
        MyUtils.showDialog_p(getActivity(), "正在提交...");
        String url = "https://www.api-host.example/index.php/api/person/PostRegisterYk";
        OkHttpClientManager.Param[] params;
        // Either branch sends all four keys; a blank email goes out as an empty string rather than
        // being dropped.
        if (!TextUtils.isEmpty(et_email.getText().toString())) {
            params = new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("username", et_username.getText().toString()),
                    new OkHttpClientManager.Param("mobile", et_phone.getText().toString()),
                    new OkHttpClientManager.Param("email", et_email.getText().toString()),
                    new OkHttpClientManager.Param("password", et_password.getText().toString()),
            };
        } else {
            params = new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("username", et_username.getText().toString()),
                    new OkHttpClientManager.Param("mobile", et_phone.getText().toString()),
                    new OkHttpClientManager.Param("email", ""),
                    new OkHttpClientManager.Param("password", et_password.getText().toString()),
            };
        }

        // The callback fires after postData returns, when the fragment may already be detached.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {

            @Override
            public void onError(Request request, Exception e) {
                // Failure closes the dialog and logs the request and exception; the form keeps
                // what was typed.
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交注册信息-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                // Dismissed before the activity check so the dialog cannot outlive a detached
                // page.
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交注册信息-请求成功=" + response.toString());
                // getActivity() is null once detached; returning keeps showToast and finish from
                // running without a host.
                if (getActivity() == null) {
                    return;// 已离开注册页
                }
                Gson gson = new Gson();
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                // Only code 1 is success; a reply without code leaves the int at 0 and shows msg,
                // which may then be null.
                if (data.code == 1) {
                    MyUtils.showToast(getActivity(), "注册成功！");
                    getActivity().finish();// 注册成功，退出当前Activity
                } else {
                    MyUtils.showToast(getActivity(), data.msg);
                }
            }
        });
    }
}
