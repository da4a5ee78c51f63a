/*
 * Lets the logged-in user submit a member username in a request to view that member. onCreate must
 * run first, because it caches the host activity (which must be a BaseActivity) and the
 * application object. onCreateView then inflates the layout and wires the button. A click checks
 * the input and calls postData, which posts the uid and username and shows the server's msg as a
 * toast.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.model.DefaultData1;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

public class ApplyLookMemberFragment extends Fragment implements View.OnClickListener {

    private String TAG = "TAG--ApplyLookMemberFragment";

    private BaseActivity baseActivity;
    private View mView;
    private MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // Pan mode shifts the window so the focused input stays visible above the soft keyboard,
        // instead of resizing the layout.
        baseActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Kept for postData, which reads the logged-in user's uid from it on every submit.
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_apply_look_member, container,
                false);

        initFindView();

        return mView;
    }

    private EditText et_login_username;
    private Button bt_apply;

    /**
     * Must run after mView is inflated, since every lookup goes through mView; the field
     * et_login_username is read later in onClick and postData.
     */
    private void initFindView() {
        et_login_username = (EditText) mView.findViewById(R.id.et_login_username);
        bt_apply = (Button) mView.findViewById(R.id.bt_apply);
        bt_apply.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_apply:

                // TextUtils.isEmpty only rejects an empty string, so a name made only of spaces
                // passes and is sent as typed.
                if(TextUtils.isEmpty(et_login_username.getText().toString())){
                    MyUtils.showToast(getActivity(), "请输入会员用户名");
                }else {
                    postData();
                }

                break;
        }
    }

    /**
     * 申请查看会员
     */
    private void postData() {
        String url = "https://www.app-server.example/index.php/api/person/PostTeamhy";
        MyUtils.showDialog_p(baseActivity, "正在提交...");
        // The uid is joined with an empty string to turn the number into the String a Param needs;
        // both values are sent as form fields.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("uid", app.getLoginUser().getUid() + ""),
                new OkHttpClientManager.Param("username", et_login_username.getText().toString())};

        // The progress dialog opened above is dismissed in both callbacks, so it closes whether
        // the request fails or succeeds.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<JsonElement>() {

            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "申请查看会员-请求失败=" + request.toString() + "--\n失败原因="
                        + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "申请查看会员-请求成功=" + response.toString());
                Gson gson = new Gson();
                // The JsonElement is turned back into text and parsed again into DefaultData1 to
                // read code and msg.
                DefaultData1 data = gson.fromJson(response.toString(),
                        DefaultData1.class);
                // Code 1 marks success, yet both branches show the server's msg, so the user sees
                // the same kind of toast either way.
                if (data.code == 1) {
                    MyUtils.showToast(getActivity(), data.msg);

                } else {
                    MyUtils.showToast(getActivity(), data.msg);
                }

            }

        });
    }
}
