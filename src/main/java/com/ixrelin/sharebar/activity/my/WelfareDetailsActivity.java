/*
 * Shows one welfare entry: onCreate reads the integer id extra and sets up the toolbar and views,
 * then getData fetches the entry asynchronously and setData writes its title and HTML body. The
 * views have to be looked up before the response arrives, because the callback writes into them.
 */
package com.ixrelin.sharebar.activity.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.entity.WelfareDetailsEntity;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

public class WelfareDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private WebView wv_content;
    private MyApplication app;
    private String TAG = "TAG--MyDataActivity";
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getApplicationContext();
        // A missing extra yields -1, and the request is still sent with that value.
        id = getIntent().getIntExtra("id", -1);
        // The layout must be set before initToolbar and initFindView, which look views up in it.
        setContentView(R.layout.activity_welfare_details);
        initToolbar();
        initFindView();
        getData();
    }

    private void initFindView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        wv_content = (WebView) findViewById(R.id.wv_content);
    }

    private void getData() {
        MyUtils.showDialog_p(this, "正在加载...");
        String url = "https://www.app-server.example/index.php/api/goucf/Getfulideatil?id=" + id;
        // The loading dialog is dismissed on both outcomes; an error leaves the page empty, and
        // any code other than 1 is ignored.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                Gson gson = new Gson();
                WelfareDetailsEntity mData = gson.fromJson(response.toString(), WelfareDetailsEntity.class);
                if (mData.code == 1) {
                    setData(mData.data);
                }
            }
        });
    }

    private void setData(WelfareDetailsEntity.DataBean mData) {
        tv_name.setText(mData.title);
        if (!TextUtils.isEmpty(mData.content)) {
            // Styling each img tag with max-width 100% and auto height shrinks wide pictures to
            // the WebView width without distorting them; empty content leaves the WebView
            // unloaded.
            String content = mData.content.replace("<img", "<img style=\"max-width:100%;height:auto\"");
            wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        // The Toolbar's own title is blanked so only tv_bar_title shows the heading; the
        // navigation arrow finishes the activity.
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("福利信息");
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
        }
    }
}
