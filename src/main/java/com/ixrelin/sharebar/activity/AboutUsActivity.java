/*
 * Shows the about-us text. onCreate sets up the toolbar, finds the text view, then fetches the
 * text asynchronously; the response callback parses it with Gson and renders the returned HTML
 * into the view. The view lookup must run before getData, because the callback writes to
 * tv_baout_content.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.AboutUsData;
import com.ixrelin.sharebar.model.AboutUsInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

public class AboutUsActivity extends BaseActivity {


    private TextView tv_baout_content;
    private String TAG = "TAG--AboutUsActivity";
    /**
     * Holds the last successful payload; setAboutUs reads it, so it is assigned just before that
     * call.
     */
    private AboutUsInfo aboutUsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initToolbar();
        initFindView();
        getData();
    }

    //请求数据
    private void getData() {

        // Both the error and the response callback dismiss this dialog, so every request path
        // closes it.
        MyUtils.showDialog_p(this, "正在加载...");

        String url = "https://api.example:88/Api/Public/app/index.php?service=System.GetAboutus";
        OkHttpClientManager.getAsyn(url,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求失败,request=" + request.toString() + "--\n失败原因=" + e.toString());
                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge(TAG, "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        AboutUsData aboutUs = gson.fromJson(response.toString(), AboutUsData.class);
                        // Only code 1 counts as success; any other code leaves the text view
                        // unchanged, with the dialog already closed.
                        if (aboutUs.code == 1) {
                            aboutUsInfo = aboutUs.data;
                            setAboutUs();
                        }
                    }
                });
    }

    //设置数据
    private void setAboutUs() {
        // Html.fromHtml turns the server's HTML markup into styled spans, so tags appear as
        // formatting rather than as literal text.
        Spanned text = Html.fromHtml(aboutUsInfo.getAboutus());
        tv_baout_content.setText(text);
    }

    //初始化Toolbar
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("关于我们");

        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);

        // The back arrow only finishes the activity, returning to the previous screen.
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化控件
    private void initFindView() {
        this.tv_baout_content = (TextView) findViewById(R.id.tv_about_content);
    }
}
