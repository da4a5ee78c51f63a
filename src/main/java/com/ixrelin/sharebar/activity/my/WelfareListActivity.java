/*
 * Shows a paged welfare list with pull-to-refresh in both directions: pulling down reloads page 1
 * and pulling up requests the next page. requestOrderData fetches a page asynchronously and either
 * replaces the rows (page 1) or appends to them (later pages), while the pagenum field tracks the
 * last page asked for. MyAdapter renders mydata, and tapping a row opens WelfareDetailsActivity
 * for that entry's id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixrelin.sharebar.entity.WelfareListEntity;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class WelfareListActivity extends BaseActivity implements View.OnClickListener{
    private Activity myContext = this;
    private MyApplication app;
    private ImageView my_iv_nodata;
    private PullToRefreshListView lv_myorder;
    /**
     * Rows shown by the adapter; a page-1 response replaces this reference with its own list, and
     * later pages append to it.
     */
    private List<WelfareListEntity.DataBean> mydata = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Last page requested; advanced before a pull-up request and rolled back if that request
     * fails.
     */
    private int pagenum;
    private WelfareListEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_list);
        // initView must run first because the later setup calls use lv_myorder, and app must be
        // set before setUpdateTime, which uses it as the formatting context.
        initView();
        app = getApplicationContext();
        initToolbar();//toolbar设置
        initListViewTipText();//设置加载刷新显示的文字
        setUpdateTime(lv_myorder);//显示上一次更新时间
        update();//实现上拉刷新
        initData();
    }

    /**
     * 访问网络获取数据
     */
    private void initData() {
        // Setting the field after the call has no effect on this request, because the callbacks
        // read their own parameter copy rather than the field.
        requestOrderData(1);//加载第一页的数据
        pagenum = 1;
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("福利");
        index_toolbar.setNavigationIcon(R.mipmap.back_white);
        setSupportActionBar(index_toolbar);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        my_iv_nodata = (ImageView)findViewById(R.id.my_iv_nodata);
        lv_myorder = (PullToRefreshListView) findViewById(R.id.lv_myorder);
        // BOTH enables pull-down and pull-up, which fire the two callbacks registered in update().
        lv_myorder.setMode(PullToRefreshBase.Mode.BOTH);//上拉刷新--显示加载更多
        // The adapter is attached to the list only once page 1 returns rows.
        adapter = new MyAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 访问网络获取福利列表数据
     */
    private void requestOrderData(final int pagenum) {
        // The final parameter shadows the pagenum field; the callbacks use this copy to choose
        // between replacing and appending, and write the field only through
        // WelfareListActivity.this.
        MyUtils.showDialog_p(myContext,"拼命加载中....");
        String url = "https://www.app-server.example/index.php/api/goucf/Getgcflist?type=3&pagenum=" + pagenum;
        OkHttpClientManager.getAsyn(url,new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // onRefreshComplete runs on both outcomes so the pull header or footer stops
                // spinning.
                lv_myorder.onRefreshComplete();
                // E.g. a failed page 3 sets the field back to 2, so the next pull-up increments it
                // to 3 again; a failed page 1 leaves it at 1.
                if (pagenum > 1) WelfareListActivity.this.pagenum = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它
            }
            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_myorder.onRefreshComplete();
                Gson gson = new Gson();
                mEntity = gson.fromJson(response.toString(), WelfareListEntity.class);
                if (mEntity.code == 1) {
                    MyUtils.Loge("解析","解析后的数据: "+mEntity.toString());
                    // Later pages append and refresh the adapter; a null data list adds nothing.
                    if(pagenum>1 && mEntity.data != null) {
                        mydata.addAll(mEntity.data);
                        adapter.notifyDataSetChanged();
                    }
                    if (pagenum == 1) {
                        // An empty first page swaps the list for the no-data image, and a later
                        // non-empty refresh swaps them back.
                        if (mEntity.data == null || mEntity.data.size() == 0) {
                            my_iv_nodata.setVisibility(View.VISIBLE);
                            lv_myorder.setVisibility(View.GONE);
                        } else {
                            my_iv_nodata.setVisibility(View.GONE);
                            lv_myorder.setVisibility(View.VISIBLE);
                            // clear() empties the old list before the field takes the response's
                            // list; setAdapter then redraws from the new reference, since getCount
                            // reads mydata on each call.
                            mydata.clear();
                            mydata = mEntity.data;
                            MyUtils.Loge("声明变量后的数据", "mydata"+mydata.toString());
                            lv_myorder.setAdapter(adapter);
                        }
                    }
                }else{
                    // Any code other than 1 shows a server-error toast and keeps the current rows.
                    MyUtils.showToast(myContext,"服务器异常");
                }
            }
        });
    }

    /**
     * 设置上下拉显示的文字
     */
    private void initListViewTipText(){
        // (true,false) targets the pull-down header labels and (false,true) the pull-up footer
        // labels.
        ILoadingLayout startLabels = lv_myorder.getLoadingLayoutProxy(true,false);
        startLabels.setPullLabel("下拉刷新动态...");
        startLabels.setReleaseLabel("放开立即刷新动态...");
        startLabels.setRefreshingLabel("正在刷新动态...");
        ILoadingLayout endLabels = lv_myorder.getLoadingLayoutProxy(false,true);
        endLabels.setPullLabel("上拉加载更多动态...");
        endLabels.setReleaseLabel("放开加载更多动态...");
        endLabels.setRefreshingLabel("正在加载动态...");
    }

    /**
     * 显示上一次更新时间
     */
    private void setUpdateTime(PullToRefreshBase refreshView){
        // Called only from onCreate, so the label shows the time the screen opened rather than the
        // time of the last refresh.
        String label = DateUtils.formatDateTime(app,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    //实现上拉刷新
    private void update() {
        lv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts paging from page 1, and the list is replaced when the
                // response arrives.
                requestOrderData(1);
                pagenum = 1;
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so the field names the page in flight; e.g. after
                // page 2 it becomes 3.
                pagenum++;
                requestOrderData(pagenum);
            }
        });
    }

    public class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Reads the field on every call, so the count follows mydata after page 1 reassigns
            // it.
            return mydata.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new convertView gets its child views cached in its tag, and a recycled one reuses
            // them; in the recycled case the freshly made ViewHolder is discarded.
            ViewHolder holder = new ViewHolder();
            if(convertView == null) {
                convertView = View.inflate(myContext, R.layout.item_welfare_list, null);
                holder.ll_item = (LinearLayout)convertView.findViewById(R.id.ll_item);
                holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_describe = (TextView)convertView.findViewById(R.id.tv_describe);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Images are decoded at 100 dp square and centre-cropped in RGB_565, which uses two
            // bytes per pixel instead of four and keeps memory low in long lists.
            Picasso.with(mContext)
                    .load(mydata.get(position).img)
                    .placeholder(R.mipmap.m6)
                    .resize(MyUtils.dp2px(mContext,100),MyUtils.dp2px(mContext,100))
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.iv_img);
            holder.tv_title.setText(mydata.get(position).title);
            // The time field is always cleared, so recycled rows never show a stale time.
            holder.tv_time.setText("");
            holder.tv_describe.setText(mydata.get(position).excerpt);
            // The listener is reset on every bind so a recycled row opens the entry at its current
            // position.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WelfareListActivity.this,WelfareDetailsActivity.class);
                    // WelfareDetailsActivity reads this with getIntExtra, so the id arrives only
                    // if it is stored as an int; otherwise the details screen receives -1.
                    intent.putExtra("id",mydata.get(position).id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    public class ViewHolder{
        public LinearLayout ll_item;
        public ImageView iv_img;
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_describe;
    }
}
