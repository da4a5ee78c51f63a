/*
 * Shows one study-circle article. The id comes from the launching intent, and the detail is
 * fetched with the logged-in user's uid; the time and the bracketed title are set at once. The
 * HTML body is converted on a worker thread, because Html.fromHtml calls the ImageGetter
 * synchronously and that getter downloads every embedded image over the network. The converted
 * text comes back to the handler created in setData as message 0x101 and is placed into the
 * content view.
 */
package com.ixrelin.sharebar.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.JiGuanGongGaoDetailData;
import com.ixrelin.sharebar.model.JiGuanGongGaoDetailInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 学习圈详情
 */
public class StudyDetailsActivity extends BaseActivity{

    private String TAG = "TAG--StudyDetailsActivity";

    private TextView tv_jituan_time1,tv_jituan_title1,tv_jituan_content1;
    private ImageView iv_jituan_photo1;

    private Handler handler;

    private int myid;
    private JiGuanGongGaoDetailInfo info;
    private MyApplication app;
    //使用屏幕大小图片自适应
    WindowManager wm ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_tuan_gong_gao1);
        app = getApplicationContext();

        
        //获取系统的WindowManager对象
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        
        // A missing extra yields -1, which is still put into the request URL.
        myid = getIntent().getIntExtra("myid", -1);
        initToolbar();
        initFindView();
        getJiTuanGongGaoDetail();
    }

    private void getJiTuanGongGaoDetail() {
        // getLoginUser() must already hold a user, as set by the splash screen's login check; the
        // uid and myid become path segments of the URL.
        String url = "https://portal.example//index.php/Api/News/GetContentOfAnnounceOrReporter/userid/"+app.getLoginUser().getUid()+"/myid/"+myid;
        MyUtils.showDialog_p(this,"正在加载...");
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {

            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG,"请求失败="+request.toString()+",\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                MyUtils.Loge(TAG,"请求成功="+response.toString());
                Gson gson = new Gson();
                JiGuanGongGaoDetailData data = gson.fromJson(response.toString(),JiGuanGongGaoDetailData.class);
                // Only code 1 fills info; with any other code the dialog closes and the article
                // fields stay empty.
                if (data.code == 1){
                    info = data.data;
                    setData();
                }
            }
        });
    }

    private void setData() {
        // The handler is assigned before the worker thread starts, so it is never null when the
        // thread sends its message; the no-argument Handler binds to the looper of whichever
        // thread runs setData.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x101:
                        tv_jituan_content1.setText((CharSequence) msg.obj);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        tv_jituan_time1.setText(info.getIssuetime());
        tv_jituan_title1.setText("【"+info.getTitle()+"】");

        // 在子线程中加载正文里的网络图片，再交给主线程显示
        Thread t = new Thread(new Runnable() {
            // Obtained once per thread and sent once, after the whole body has been converted.
            Message msg = Message.obtain();

            @Override
            public void run() {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {

                        Drawable drawable = null;
                        try {
                            URL url = new URL(source);
                            // Any failure to open or decode the stream leaves drawable null and is
                            // only printed, so one bad image does not stop the conversion.
                            drawable = Drawable.createFromStream(url.openStream(), null);
                            if (drawable != null) {// 不是图片的数据解不出来
                                // Every image gets the same bounds regardless of its own size:
                                // half the screen width by a third of its height, for example 540
                                // by 640 on a 1080 by 1920 display.
                                drawable.setBounds(0, 0,wm.getDefaultDisplay().getWidth()/2, wm.getDefaultDisplay().getHeight()/3);  // 设置图片的宽高。
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return drawable;
                    }
                };
                CharSequence content = Html.fromHtml(info.getContent(), imageGetter, null);
        
                msg.what = 0x101;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        });
        t.start();
    }

    private void initFindView() {
        tv_jituan_time1 = (TextView) findViewById(R.id.tv_jituan_time1);
        tv_jituan_title1 = (TextView) findViewById(R.id.tv_jituan_title1);
        tv_jituan_content1 = (TextView) findViewById(R.id.tv_jituan_content1);
        iv_jituan_photo1 = (ImageView) findViewById(R.id.iv_jituan_photo1);
    }

    /**初始化topbar*/
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar)findViewById(R.id.index_toolbar);
        // An empty title hides the toolbar's own text, so the custom tv_bar_title is the only
        // heading.
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("学习圈");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);

        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
