/*
 * Collects a new member's login name, real name, phone number and password twice, checks them
 * locally, and posts them asynchronously along with the logged-in user's id. Validation and
 * submission meet in onClick, which calls postData only once every check passes. On a success code
 * the host activity is told to go back to its default fragment; otherwise the server's message is
 * shown.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.TeamManagementActivity;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.utils.OkHttpClientManager.Param;

public class MemberRegisterFragment extends Fragment implements View.OnClickListener{

    private BaseActivity baseActivity;
    private MyApplication app;

    private View mView;
    private String TAG = "TAG--MemberRegisterFragment";
    /**
     * et_password1 is the confirmation field, compared with et_password before anything is sent.
     */
    private EditText et_username, et_realname, et_phonenumber, et_password, et_password1;
    private Button btn_register;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_member_register,container,false);

        initFindView();

        return mView;
    }



    private void initFindView() {
        et_username = (EditText) mView.findViewById(R.id.et_username);
        et_realname = (EditText) mView.findViewById(R.id.et_realname);
        et_phonenumber = (EditText) mView.findViewById(R.id.et_phonenumber);
        et_password = (EditText) mView.findViewById(R.id.et_password);
        et_password1 = (EditText) mView.findViewById(R.id.et_password1);

        btn_register = (Button) mView.findViewById(R.id.btn_register);
        // The fragment itself handles the click, and onClick tells buttons apart by view id.
        btn_register.setOnClickListener(MemberRegisterFragment.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_register:
                // Checks run in order; the first one that fails shows its toast and breaks out of
                // the switch, so only one message appears and postData is skipped.
                if (TextUtils.isEmpty(et_username.getText().toString())){
                    MyUtils.showToast(baseActivity,"登录用户名不能为空！");
                    break;
                }
                if (TextUtils.isEmpty(et_realname.getText().toString())){
                    MyUtils.showToast(baseActivity,"真实姓名不能为空！");
                    break;
                }
                if (!MyUtils.isPhoneNumber(et_phonenumber.getText().toString())){
                    MyUtils.showToast(baseActivity, "请输入正确的手机号！");
                    break;
                }
                if (!MyUtils.isPassword(et_password.getText().toString())){
                    MyUtils.showToast(baseActivity, "密码格式不正确！");
                    break;
                }
                // Exact string equality: the two entries must match character for character, case
                // included.
                if (!et_password.getText().toString().equals(et_password1.getText().toString())){
                    MyUtils.showToast(baseActivity, "两次密码输入不一样！");
                    break;
                }
                postData();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void postData() {
        MyUtils.showDialog_p(baseActivity, "正在提交...");

        String url = "https://www.server.example//index.php/Api/Person/"+"PostRegisterMember";

        // The "" + prefix turns each value into a String for Param; the user id comes from the
        // logged-in user, and "system" is always sent as "2".
        Param[] params = {new Param("userid", "" + app.getLoginUser().getUid()),
                new Param("system", "2"),
                new Param("username", "" + et_username.getText().toString()),
                new Param("realname", "" + et_realname.getText().toString()),
                new Param("phonenumber", "" + et_phonenumber.getText().toString()),
                new Param("password", "" + et_password.getText().toString())};

        OkHttpClientManager.postAsyn(url,params, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only closes the progress dialog and logs the failure, so the
                // form keeps what the user typed and can be sent again.
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交注册信息-请求失败="+request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "提交注册信息-请求成功=" + response.toString());
                Gson gson = new Gson();
                DefaultData1 data = gson.fromJson(response.toString(), DefaultData1.class);
                // Code 1 means success; any other code shows the server's msg text as a toast,
                // leaving the form unchanged.
                if (data.code == 1){
                    MyUtils.showToast(baseActivity, "注册成功！");
                    // getActivity can return null if the fragment is detached before the response
                    // arrives, so the call is skipped in that case; the cast requires the host to
                    // be TeamManagementActivity.
                    TeamManagementActivity activity = (TeamManagementActivity) getActivity();
                    if (activity != null) {
                        activity.setDefaultFragment();
                    }
                }else {
                    MyUtils.showToast(baseActivity, data.msg);
                }
            }
        });
    }
}
