/*
 * Lists the logged-in user's coupons and lets the user claim this quarter's coupon. onCreate binds
 * the views, sets the pull labels and timestamp, registers the refresh listener and starts the
 * first load. getPresrntData fetches the list by uid, and initPresentList shows or hides the empty
 * view and then fills or refreshes a single adapter. The text button calls getCoupon, which
 * reloads the list through getPresrntData when the claim succeeds and always shows a toast.
 */
package com.ixrelin.sharebar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.adapter.CouponAdapter;
import com.ixrelin.sharebar.model.CouponData;
import com.ixrelin.sharebar.model.CouponInfo;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍：我的优惠券
 */
public class MyCouponActivity extends BaseActivity {
    private String TAG="TAG--MyYouHuiActivity";
    private MyApplication app;

    private ImageButton ib_back;
    private TextView tv_get_coupon;
    private LinearLayout ll_nodata;
    private PullToRefreshListView lv_present;
    /**
     * Created on the first successful load and reused afterwards; later loads go through
     * adapter.refresh, not a new setAdapter.
     */
    private CouponAdapter adapter;

    private List<CouponInfo>presentList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        app=getApplicationContext();
        // Views are bound first because every call after this one uses lv_present.
        initFindView();
        initListViewTipText();
        setUpdateTime(lv_present);
        update();
        getPresrntData();
    }

    /**
     * 得到赠品数据
     */
    private void getPresrntData() {
        MyUtils.showDialog_p(this,"正在加载...");
        // The uid is read from the login user with no login check, so the screen expects a user to
        // be logged in when it opens.
        String url="https://www.backend.example//index.php/api/person/GetYhqlist?uid="+app.getLoginUser().getUid();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_present.onRefreshComplete();
                MyUtils.Loge(TAG,"得到赠品数据-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_present.onRefreshComplete();
                MyUtils.Loge(TAG,"得到赠品数据-请求成功="+response.toString());
                Gson gson=new Gson();
                CouponData data=gson.fromJson(response.toString(),CouponData.class);
                // Any code other than 1 leaves the current list and empty view as they were.
                if(data.code==1){
                    presentList.clear();
                    presentList=data.data;
                    initPresentList();
                }
            }
        });
    }

    private void initPresentList() {
        // The empty panel follows each load: it is shown for a zero-size result and hidden again
        // once a later load returns rows.
        if(presentList.size()==0) ll_nodata.setVisibility(View.VISIBLE);
        else ll_nodata.setVisibility(View.GONE);
        // The first successful response builds the adapter and sets it on the list; every later
        // response passes the new list to refresh.
        if(adapter!=null){
            adapter.refresh(presentList);
        }else{
            adapter=new CouponAdapter(this,presentList);
            lv_present.setAdapter(adapter);
        }
    }

    private void initFindView() {
        ib_back=(ImageButton)findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_get_coupon=(TextView)findViewById(R.id.tv_get_coupon);
        tv_get_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCoupon();
            }
        });
        lv_present=(PullToRefreshListView)findViewById(R.id.lv_present);
        // Only pulling from the top is enabled, so onPullDownToRefresh is the callback that
        // reloads data, and the empty pull-up callback has no effect.
        lv_present.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ll_nodata=(LinearLayout)findViewById(R.id.ll_nodata);
    }

    /**
     * PullToRefreshListView提示文字--------------------------------------------------------------
     */
    private void initListViewTipText() {
        ILoadingLayout startLabels=lv_present.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");
        ILoadingLayout endLabels=lv_present.getLoadingLayoutProxy(false,true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Formatted once at creation, with abbreviated date and time; later refreshes leave it
        // unchanged.
        String label=DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy()
                .setLastUpdatedLabel(label);

    }

    /**
     * 设置刷新监听----------------------------------------------------------------------
     */
    private void update() {
        lv_present.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPresrntData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * 领取本季度优惠券
     */
    private void getCoupon() {
        MyUtils.showDialog_p(this,"正在加载...");
        String url="https://www.backend.example//index.php/api/person/GetYhq?uid="+app.getLoginUser().getUid();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_present.onRefreshComplete();
                MyUtils.Loge(TAG,"领取本季度优惠券-请求失败="+request.toString()+"--\n失败原因="+e.toString());
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_present.onRefreshComplete();
                MyUtils.Loge(TAG,"领取本季度优惠券-请求成功="+response.toString());
                Gson gson=new Gson();
                CouponData data=gson.fromJson(response.toString(),CouponData.class);
                // A successful claim triggers a full list reload, which shows its own loading
                // dialog after this one has been dismissed.
                if(data.code==1){
                    getPresrntData();
                }
                // The toast shows the server's msg whatever the code was, and falls back to the
                // fixed error text when msg is null or empty, since TextUtils.isEmpty returns true
                // for both.
                if(!TextUtils.isEmpty(data.msg)){
                    MyUtils.showToast(MyCouponActivity.this,data.msg);
                }else{
                    MyUtils.showToast(MyCouponActivity.this,"服务器错误");
                }

            }
        });
    }

}
