/*
 * Shows the logged-in user's gongdan entries, fetched with one unpaged GET each time the fragment
 * resumes. getGongdanData appends the user's uid to the request path. On a success code it
 * replaces gongdanInfos and sets a fresh GongdanAdapter on a plain ListView. Unlike the other two
 * lists, it extends the framework android.app.Fragment rather than the support Fragment and has no
 * pull-to-refresh or paging.
 */
package com.ixrelin.sharebar.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.adapter.GongdanAdapter;
import com.ixrelin.sharebar.model.GongdanData;
import com.ixrelin.sharebar.model.GongdanInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类目的：我的工单
 */
public class MyGongdanFragment extends Fragment {
    private String TAG = "TAG--MyGongdanFragment";
    private BaseActivity baseActivity;
    private View mView;
    private MyApplication app;
    private ListView lv_gongdan;
    private List<GongdanInfo> gongdanInfos = new ArrayList<>();// 工单数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // app supplies the logged-in user's uid that becomes part of the request URL.
        app = baseActivity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_gongdan, container, false);
        initFindView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the whole list on every resume; the previous rows stay on screen until a new
        // list arrives.
        getGongdanData();
    }

    private void getGongdanData() {
        // The uid is appended as the final path segment rather than sent as a form parameter.
        final String url = "https://www.portal.example//index.php/api/Person/GetMyAdviceList/userid/" + app.getLoginUser().getUid();
        MyUtils.showDialog_p(baseActivity, "正在加载...");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到工单列表-请求失败=" + request.toString() + "--\n失败原因=" + e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG, "得到工单列表-请求成功=" + response.toString());
                Gson gson = new Gson();
                GongdanData data = gson.fromJson(response.toString(), GongdanData.class);
                // Only code 1 replaces the data. On any other code, or on a request error, the
                // earlier list stays as it was.
                if (data.code == 1) {
                    gongdanInfos = data.data;
                    initGongdanList();
                }
            }
        });
    }

    private void initGongdanList() {
        // A new adapter is set on each load because gongdanInfos now refers to a different list
        // object.
        lv_gongdan.setAdapter(new GongdanAdapter(baseActivity, gongdanInfos));
    }

    private void initFindView() {
        lv_gongdan = (ListView) mView.findViewById(R.id.lv_gongdan);
    }
}
