/*
 * Shows a paged list of car offers loaded from the server. Pulling down reloads page 1, and
 * pulling up appends the next page. onCreate wires the views, the refresh labels and the refresh
 * listener, then initData requests the first page. Each callback parses the JSON into
 * CarListEntity: page 1 replaces mydata and attaches the adapter, while later pages append to
 * mydata and notify the adapter. pagenum is shared by the refresh listener and the callbacks, and
 * it drops back by one when a later page fails. Each row's button opens CarDetailsActivity with
 * that item's id.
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
import com.ixrelin.sharebar.entity.CarListEntity;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class CarListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, used as the context for the progress dialog, toasts and row inflation.
     */
    private Activity myContext = this;
    private MyAdapter adapter;
    private MyApplication app;
    private PullToRefreshListView lv_myorder;
    private CarListEntity mEntity;
    /**
     * Backing list that MyAdapter reads through this field on every getCount and getView call. It
     * starts empty, so the count is 0 until the first response arrives. A page-1 response swaps in
     * a new list reference rather than filling this one.
     */
    private List<CarListEntity.DataBean> mydata = new ArrayList<>();
    /**
     * Last page requested. It is set to 1 on first load and pull-down, raised before each pull-up,
     * and lowered again when a later page fails.
     */
    private int pagenum;
    /**
     * Shown in place of the list when page 1 comes back with no items.
     */
    private ImageView my_iv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_list);
        initView();
        app = getApplicationContext();
        initToolbar();
        initListViewTipText();
        setUpdateTime(lv_myorder);//设置上次更新时间
        // Registers the pull listeners before the first request, so pulls are handled from the
        // start.
        update();
        initData();
    }

    private void initData() {
        // The callbacks use the page passed in here, not the field, so setting the field after the
        // call does not change how the response is handled.
        requestOrderData(1);
        pagenum = 1;
    }

    private void initToolbar() {
        Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        ((TextView) findViewById(R.id.tv_bar_title)).setText("0首付购车");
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
        lv_myorder = (PullToRefreshListView) findViewById(R.id.lv_myorder);
        // BOTH enables the header and the footer, which drive onPullDownToRefresh and
        // onPullUpToRefresh in update.
        lv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is created here but attached to the list only when page 1 returns data.
        adapter = new MyAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * The parameter shadows the pagenum field. Both callbacks capture this parameter, while the
     * field is reached through CarListActivity.this.
     */
    private void requestOrderData(final int pagenum) {
        MyUtils.showDialog_p(myContext, "拼命加载中....");

        // The page number goes in as a query parameter; type=1 is always sent.
        OkHttpClientManager.getAsyn("https://www.app-server.example/index.php/api/goucf/Getgcflist" + "?type=1&pagenum=" + pagenum, new OkHttpClientManager.ResultCallback<JsonElement>() {
            @Override
            public void onError(Request request, Exception e) {
                MyUtils.dismssDialog_p();
                // Ends the pull animation on failure too, so the header or footer does not stay in
                // the refreshing state.
                lv_myorder.onRefreshComplete();
                // Example: a pull-up from page 2 sets the field to 3. If that request fails, the
                // field returns to 2, so the next pull-up asks for page 3 again. A failed page 1
                // leaves the field at 1.
                if (pagenum > 1) CarListActivity.this.pagenum = pagenum - 1;// 这一页没有拿到，下次上拉重新请求它
            }

            @Override
            public void onResponse(JsonElement response) {
                MyUtils.dismssDialog_p();
                lv_myorder.onRefreshComplete();
                Gson gson = new Gson();
                // Stored in a field and overwritten by every response.
                mEntity = gson.fromJson(response.toString(), CarListEntity.class);

                //对返回值进行解析
                if (mEntity.code == 1) {
                    MyUtils.Loge("解析", "解析后的数据: " + mEntity.toString());
                    //加载更多
                    if (pagenum > 1 && mEntity.data != null) {
                        mydata.addAll(mEntity.data);
                        adapter.notifyDataSetChanged();
                    }
                    // Page 1 decides between the empty-state image and the list.
                    if (pagenum == 1) {//首次加载或下拉刷新
                        if (mEntity.data == null || mEntity.data.size() == 0) {//没有数据
                            my_iv_nodata.setVisibility(View.VISIBLE);
                            lv_myorder.setVisibility(View.GONE);
                        } else {//有数据
                            my_iv_nodata.setVisibility(View.GONE);
                            lv_myorder.setVisibility(View.VISIBLE);
                            // Clears the old list, then points mydata at the new page's list. The
                            // adapter picks up the new list because it reads the field.
                            mydata.clear();
                            mydata = mEntity.data;
                            MyUtils.Loge("声明变量后的数据", "mydata" + mydata.toString());
                            // Setting the adapter again rebinds the list from the top after each
                            // page-1 load.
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
     * 列表刷新的提示语
     */
    private void initListViewTipText() {
        // (true, false) selects the pull-down header; the (false, true) call below selects the
        // pull-up footer.
        ILoadingLayout startLabels = lv_myorder.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新动态...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开立即刷新动态...");// 下来达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新动态...");// 刷新时

        ILoadingLayout endLabels = lv_myorder.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多动态...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开加载更多动态...");// 上拉达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("正在加载动态...");// 加载时
    }

    /**
     * 更新刷新的时间
     */
    private void setUpdateTime(PullToRefreshBase refreshView) {
        // Formats the current date and time with abbreviated names. In this code it is called only
        // from onCreate, so the label shows when the screen opened.
        String label = DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 更新显示的label
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * 更新列表中的数据
     */
    private void update() {

        lv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads the first page, and the field is reset to match.
                requestOrderData(1);//下拉刷新
                pagenum = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is raised before the request so it names the page being fetched. The
                // error callback lowers it if the fetch fails.
                pagenum++;//上拉加载更多
                requestOrderData(pagenum);
            }
        });
    }

    /**
     * Caches a row's subviews in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public Button btn_submit;
        public ImageView iv_img;
        public TextView tv_title;
        public TextView tv_price;
        public TextView tv_describe;
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows mydata, which page-1 responses replace and later pages extend.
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
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder is
            // read back from the tag.
            if (convertView == null) {
                convertView = View.inflate(myContext, R.layout.item_car_list, null);
                holder = new ViewHolder();
                holder.btn_submit = (Button) convertView.findViewById(R.id.btn_submit);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the item image resized to a 100 dp square and center-cropped. RGB_565 stores 2
            // bytes per pixel instead of the 4 bytes of ARGB_8888. The placeholder shows until the
            // image arrives.
            Picasso.with(mContext).load(mydata.get(position).img)
                    .placeholder(R.mipmap.m6)
                    .resize(MyUtils.dp2px(mContext, 100), MyUtils.dp2px(mContext, 100))
                    .centerCrop().config(Bitmap.Config.RGB_565)
                    .into(holder.iv_img);

            holder.tv_title.setText(mydata.get(position).title);
            holder.tv_describe.setText(mydata.get(position).chexing);
            // Example: a zdj of 12.5 displays as "￥ 12.5万元".
            holder.tv_price.setText("￥ " + mydata.get(position).zdj + "万元");
            // The listener is set again on every getView call, so a recycled row opens the item at
            // its current position.
            holder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CarListActivity.this, CarDetailsActivity.class);
                    intent.putExtra("id", mydata.get(position).id);
                    startActivity(intent);
                }
            });


            return convertView;
        }
    }
}
