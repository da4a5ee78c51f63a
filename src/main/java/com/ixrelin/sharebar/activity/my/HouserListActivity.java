/*
 * Shows a paged, pull-to-refresh list of housing items loaded from a remote API, and opens a
 * detail screen for the item whose button is tapped. onCreate wires the views, toolbar, loading
 * labels and refresh listener, then loads page 1. Pulling down reloads page 1, and pulling up
 * increments the pagenum field and requests that page. requestOrderData's callback either replaces
 * mydata with page 1's items (or shows the empty image) or appends later pages to it. MyAdapter
 * renders mydata through a ViewHolder kept in each row's tag, and the pagenum field is shared by
 * the refresh listener and the error callback.
 */
package com.ixrelin.sharebar.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.entity.HouserListEntity;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class HouserListActivity extends BaseActivity implements View.OnClickListener {

    private Activity myContext = this;
    private ImageView my_iv_nodata;
    private PullToRefreshListView lv_myorder;
    /**
     * Last page requested, starting at 1; the error callback lowers it again when a later page
     * fails, so the next pull-up asks for the same page.
     */
    private int pagenum;
    private HouserListEntity mEntity;
    private MyApplication app;
    private MyAdapter adapter;
    /**
     * Rows shown by MyAdapter; a page-1 load replaces the reference with the parsed list, and
     * later pages are appended to whatever list it then holds.
     */
    private List<HouserListEntity.DataBean> mydata =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_list);
        initView();
        // setUpdateTime formats its label with app, so app must be assigned before that call a few
        // lines below.
        app = getApplicationContext();
        initToolbar();
        // Needs lv_myorder, so initView has to run first.
        initListViewTipText();//给listview 刷新添加上拉加载提示语
        setUpdateTime(lv_myorder);//设置列表最后更新时间
        update();
        initData();
    }

    private void initData() {
        // The request is asynchronous, so setting the field after the call does not race the
        // callback, which reads its own parameter.
        requestOrderData(1);
        pagenum = 1;

    }




    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView title = (TextView) findViewById(R.id.tv_bar_title);
        title.setText("特价购房");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {

        my_iv_nodata = (ImageView) findViewById(R.id.my_iv_nodata);

        lv_myorder = (PullToRefreshListView)findViewById(R.id.lv_myorder);
        // BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
        // onPullUpToRefresh.
        lv_myorder.setMode(PullToRefreshBase.Mode.BOTH);

         // Created here but attached to the list only when page 1 returns data.
         adapter = new MyAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    /**
     * 请求全部数据
     *
     * @param pagenum
     */
    private void requestOrderData(int pagenum) {

        // The dialog is dismissed in both the error and the response callback.
        MyUtils.showDialog_p(myContext, "拼命加载中....");
        String downUrl = "https://www.houses-api.example/index.php/api/goucf/Getgcflist?type=2&pagenum="+pagenum;
        // Inside this callback, pagenum is this method's parameter, the page asked for; the field
        // is reached through HouserListActivity.this.
        OkHttpClientManager.getAsyn(downUrl, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                lv_myorder.onRefreshComplete(); //下拉刷新数据完成
                // Example: after page 2, a pull-up sets the field to 3; if page 3 fails the field
                // returns to 2, and the next pull-up increments it to 3 again.
                if (pagenum > 1) HouserListActivity.this.pagenum = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它
            }

            @Override
            public void onResponse(JsonElement jsonString) {
                MyUtils.dismssDialog_p();
                lv_myorder.onRefreshComplete(); //下拉刷新数据完成
                Gson gson = new Gson();
                mEntity = gson.fromJson(jsonString.toString(), HouserListEntity.class);

                if (mEntity.code == 1) {
                    MyUtils.Loge("解析", "解析后的数据: " + mEntity.toString());
                    // A later page is appended in place and the already attached adapter redraws;
                    // a later page with null data leaves the list unchanged.
                    if (pagenum > 1 && mEntity.data != null) {
                        mydata.addAll(mEntity.data);
                        adapter.notifyDataSetChanged();
                    }
                    // For page 1, a null or empty result hides the list behind the no-data image;
                    // otherwise the list is shown with the new content.
                    if (pagenum == 1) {
                        if (mEntity.data == null || mEntity.data.size() == 0) {
                            my_iv_nodata.setVisibility(View.VISIBLE);
                            lv_myorder.setVisibility(View.GONE);
                        } else {
                            my_iv_nodata.setVisibility(View.GONE);
                            lv_myorder.setVisibility(View.VISIBLE);
                            mydata.clear();
                            // From here mydata is the parsed list itself, so the adapter and later
                            // appends work on that list.
                            mydata = mEntity.data;
                            MyUtils.Loge("声明变量后的数据", "mydata" + mydata.toString());
                            // Reattaching the adapter on every page-1 load makes the list reread
                            // getCount from the new mydata.
                            lv_myorder.setAdapter(adapter);

                        }

                    }

                } else {

                    MyUtils.showToast(myContext, "服务器异常");

                }

            }
        });
    }

    /**
     * 给listview 刷新时添加文本提示语
     */
    private void initListViewTipText() {
        // The first proxy configures the start (pull-down) layout, the second the end (pull-up)
        // layout.
        ILoadingLayout startLabels = lv_myorder.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下来达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = lv_myorder.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }

    /**
     * 刷新最后更新时间
     *
     * @param refreshView
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {

        // The label holds the time of this call; it is only called from onCreate, so it shows when
        // the screen opened.
        String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }




    /**
     * 设置下拉刷新的状态
     */
    private void update() {
        lv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is reset to 1 so later pull-ups continue from page 2.
                requestOrderData(1);
                pagenum = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request: from 1, the first pull-up requests page 2.
                pagenum++;
                requestOrderData(pagenum);
            }
        });
    }


    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows the current mydata reference, which a page-1 load can replace.
            return mydata.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh holder is built on every call but replaced by the tagged one when a row is
            // recycled.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {

                convertView = View.inflate(myContext, R.layout.item_houser_list, null);
                holder.btn_submit = (Button) convertView.findViewById(R.id.btn_submit);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_describe= (TextView) convertView.findViewById(R.id.tv_describe);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image is resized to a 100dp square, center-cropped, and decoded as RGB_565,
            // which uses two bytes per pixel instead of four.
            Picasso.with(mContext).load(mydata.get(position).img).placeholder(R.mipmap.m6).resize(MyUtils.dp2px(mContext,100f),MyUtils.dp2px(mContext,100f)).centerCrop().config(Bitmap.Config.RGB_565).into(holder.iv_img);

            holder.tv_title.setText(mydata.get(position).xmmc);
            // Joins four of the item's fields and its price per square metre into one line
            // separated by vertical bars.
            holder.tv_describe.setText(mydata.get(position).quyu+"  |  ￥"+mydata.get(position).jiage+"元/㎡"+"  |  "+mydata.get(position).lb+"  |  "+mydata.get(position).zxqk);
            holder.tv_price.setText("￥ "+mydata.get(position).jiage+"元/㎡");
            // The listener is set on every bind, so a recycled row's button opens the item now at
            // this position.
            holder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(HouserListActivity.this,HouserDetailsActivity.class);
                    // The detail screen receives the item's id under the "id" extra.
                    intent.putExtra("id",mydata.get(position).id);
                    startActivity(intent);

                }
            });




            return convertView;
        }

    }

    /**
     * Holds a row's five views and is stored as that row's tag.
     */
    public class ViewHolder {
        public  Button btn_submit;
        public  ImageView iv_img;
        public  TextView tv_title;
        public  TextView tv_describe;
        public  TextView tv_price;

    }



}
