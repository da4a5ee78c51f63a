/*
 * Shows courier tracking for a shipment in a web page. The carrier name and tracking number come
 * from the launching Intent's extras and become the query of a tracking page loaded into a
 * title-less WebView.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.utils.MyUtils;

public class MyDelieverProgressActivity extends BaseActivity {

    private WebView webview_deliever;
    private String delievername;
    private String delievernum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_my_deliever_progress);
        getData();
        initView();
    }

    private void getData() {
        delievername = getIntent().getStringExtra("delievername");
        delievernum = getIntent().getStringExtra("delievernum");
        MyUtils.Loge("接收到的运单号: ",delievernum);
        MyUtils.Loge("接收到的快递名称: ",delievername);
    }

    private void initView() {
        webview_deliever = (WebView) findViewById(R.id.webview_deliever);
        // The carrier name fills the type parameter and the tracking number fills postid.
        webview_deliever.loadUrl("http://m.kuaidi100.com/index_all.html?"+"type="+delievername+"&"+"postid="+delievernum);
        webview_deliever.getSettings().setJavaScriptEnabled(true);

    }
}
