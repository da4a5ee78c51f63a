/*
 * Loads one order's details and shows them. onCreate binds the text views, starts an asynchronous
 * request built from the "orderid" extra and the logged-in user's id, then sets up the toolbar and
 * the list. When the response has code 1, setSomeData fills the header fields and MyOrderAdapter
 * lists the products, then the presents, then a total row. The adapter and setSomeData both read
 * the shared orderDetailData field, which is null until the response has been parsed.
 */
package com.ixrelin.sharebar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Request;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.OrderDetailData;
import com.ixrelin.sharebar.utils.MyUtils;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.ixrelin.sharebar.view.ChildListView;

public class OrderDetailActivity extends BaseActivity {
    private Activity myContext = this;
    private Toolbar index_toolbar;
    private TextView tv_bar_title;
    private ChildListView clv_shop_list;
    private String TAG = "TAG--OrderDetailActivity";
    private TextView tv_detail_ordernum, tv_detail_ordertime, tv_goods_price,
            tv_detail_delieverfee, tv_detail_allmoney, tv_detail_delievername,
            tv_detail_name, tv_detail_phonenum, tv_detail_alladdress,
            tv_detail_state, tv_detail_desc,tv_waybill_number;
    /**
     * Set only in the success callback. Everything that renders the order reads this field.
     */
    private OrderDetailData orderDetailData;
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        // The request starts before initFindView assigns clv_shop_list, which the success handler
        // uses to attach the adapter.
        initdata();
        app = getApplicationContext();
        initToolbar();
        initFindView();
    }

    private void initdata() {
        Intent intent = getIntent();
        // If the extra is missing this is null, and string concatenation then puts the text "null"
        // into the request path.
        String orderid = intent.getStringExtra("orderid");
        MyUtils.Loge("订单id", "我的订单id" + orderid);
        MyUtils.Loge("打印用户ID", "  " + getApplicationContext().getLoginUser().getUid());
        MyUtils.showDialog_p(myContext, "拼命加载中....");
        OkHttpClientManager.getAsyn("https://www.shop.example/index.php/Api/Person/GetOrderDetail/userid/"
                        + getApplicationContext().getLoginUser().getUid()
                        + "/orderid/" + orderid,
                new OkHttpClientManager.ResultCallback<JsonElement>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the dialog is dismissed and the error is logged. No fields
                        // are filled and no adapter is set.
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge("我的订单详情界面请求数据", "请求失败,request=" + request.toString() + "--e=" + e.toString());

                    }

                    @Override
                    public void onResponse(JsonElement response) {
                        MyUtils.dismssDialog_p();
                        MyUtils.Loge("我的订单详情界面请求数据", "请求成功,response=" + response.toString());
                        Gson gson = new Gson();
                        orderDetailData = gson.fromJson(response.toString(), OrderDetailData.class);
                        // Any code other than 1 shows a toast, and the list gets no adapter.
                        if (orderDetailData.code == 1) {
                            MyUtils.Loge("我的订单详情界面解析数据", "解析成功,response=" + orderDetailData.toString());
                            setSomeData();
                            clv_shop_list.setAdapter(new MyOrderAdapter());
                        } else {
                            MyUtils.showToast(myContext, "服务器异常");

                        }
                    }
                });
    }

    private void setSomeData() {
        tv_detail_ordernum.setText(orderDetailData.data.ordercode);
        /**
         * 运单号
         */
        if (!TextUtils.isEmpty(orderDetailData.data.ydh)) {
            tv_waybill_number.setText(orderDetailData.data.ydh);
        } else {
            tv_waybill_number.setText("暂无");
        }


        tv_detail_ordertime.setText(orderDetailData.data.ordertime);
        // The server's amount strings are shown unchanged, with a unit suffix appended and no
        // number formatting.
        tv_goods_price.setText(orderDetailData.data.ordermoney + " 元");
        tv_detail_delieverfee.setText(orderDetailData.data.orderdeliverfee + " 元");
        tv_detail_allmoney.setText(orderDetailData.data.allmoney + " 元");
        String delieverStyle = "";
        // delivername holds a numeric code that Integer.parseInt turns into an int, and a
        // non-numeric value throws NumberFormatException. Codes 1 to 9 map to carrier labels; any
        // other number leaves delieverStyle as "", which clears the view. An empty or null value
        // shows the no-delivery label.
        if (!TextUtils.isEmpty(orderDetailData.data.delivername)) {
            switch (Integer.parseInt(orderDetailData.data.delivername)) {
                case 1:
                    delieverStyle = "顺丰快递";
                    break;
                case 2:
                    delieverStyle = "韵达快递";
                    break;
                case 3:
                    delieverStyle = "德邦快递";
                    break;
                case 4:
                    delieverStyle = "西藏专线";
                    break;
                case 5:
                    delieverStyle = "包邮";
                    break;
                case 6:
                    delieverStyle = "申通快递";
                    break;
                case 7:
                    delieverStyle = "天天快递";
                    break;
                case 8:
                    delieverStyle = "圆通快递";
                    break;
                case 9:
                    delieverStyle = "速尔快递";
                    break;
            }
        }else{
            delieverStyle="无快递";
        }

        tv_detail_delievername.setText(delieverStyle);
        tv_detail_name.setText(orderDetailData.data.receiveperson);
        tv_detail_phonenum.setText(orderDetailData.data.receivephone);
        // The parts are joined with no separators, and any null part shows as the text "null".
        tv_detail_alladdress.setText(orderDetailData.data.sheng +
                orderDetailData.data.shi +
                orderDetailData.data.qu +
                orderDetailData.data.receiveaddress);
        if (!TextUtils.isEmpty(orderDetailData.data.orderstate)) {
            // Code 2 has no break, so it falls through into case 3 and both show the same
            // not-shipped label. Other numbers, and an empty state, leave the view's current text.
            switch (Integer.parseInt(orderDetailData.data.orderstate)) {
                case 0:
                    tv_detail_state.setText("未付款");
                    break;
                case 1:
                    tv_detail_state.setText("已发货");
                    break;
                case 2:
                    tv_detail_state.setText("未发货");
                case 3:
                    tv_detail_state.setText("未发货");
                    break;

            }
        }

        // The literal string "null" is treated the same as a missing message.
        if (TextUtils.isEmpty(orderDetailData.data.leavemessage) || "null".equals(orderDetailData.data.leavemessage)) {
            tv_detail_desc.setText("无");
        } else {
            tv_detail_desc.setText(orderDetailData.data.leavemessage);
        }


    }

    private void initFindView() {
        clv_shop_list = (ChildListView) findViewById(R.id.clv_shop_list);
    }

    private void initToolbar() {
        final Toolbar index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        index_toolbar.setTitle("");
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("订单明细");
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
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        index_toolbar = (Toolbar) findViewById(R.id.index_toolbar);
        tv_detail_ordernum = (TextView) findViewById(R.id.tv_detail_ordernum);
        tv_waybill_number = (TextView) findViewById(R.id.tv_waybill_number);
        tv_detail_ordertime = (TextView) findViewById(R.id.tv_detail_ordertime);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_detail_delieverfee = (TextView) findViewById(R.id.tv_detail_delieverfee);
        tv_detail_allmoney = (TextView) findViewById(R.id.tv_detail_allmoney);
        tv_detail_delievername = (TextView) findViewById(R.id.tv_detail_delievername);
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
        tv_detail_phonenum = (TextView) findViewById(R.id.tv_detail_phonenum);
        tv_detail_alladdress = (TextView) findViewById(R.id.tv_detail_alladdress);
        tv_detail_state = (TextView) findViewById(R.id.tv_detail_state);
        tv_detail_desc = (TextView) findViewById(R.id.tv_detail_desc);
    }


    /**
     * Rows come straight from orderDetailData by position. Positions 0 to p-1 are products, the
     * next g positions are presents, and the last row is the total (p = product size, g = present
     * size). Example: 2 products and 1 present give 4 rows, with 0 and 1 as products, 2 as present
     * 0 and 3 as the total.
     */
    class MyOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The +1 is the total row.
            return orderDetailData.product.size() + orderDetailData.present.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item object; getView reads the row data directly from orderDetailData.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled through the holder stored in the tag. That is why every branch
            // below sets the visibility of each optional view itself instead of relying on the
            // layout's defaults.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent.
                convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_order_detail, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.sum = (TextView) convertView.findViewById(R.id.sum);
                holder.song_zeng = (TextView) convertView.findViewById(R.id.tv_song_zeng);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position <= orderDetailData.product.size() - 1) {
                // A product whose isgift is "1" gets the gift tag and is shown at price 0 with
                // subtotal "=0", whatever its price field says.
                if ("1".equals(orderDetailData.product.get(position).isgift)) {
                    holder.song_zeng.setVisibility(View.VISIBLE);
                    holder.song_zeng.setText(" [送]");
                    holder.name.setText(orderDetailData.product.get(position).goodsname);
                    holder.tv_goods_num.setVisibility(View.VISIBLE);
                    holder.tv_goods_num.setText("×" + orderDetailData.product.get(position).goodsnum);
                    holder.price.setText("0");
                    holder.price.setTextColor(getResources().getColor(R.color.black_font));
                    holder.num.setVisibility(View.VISIBLE);
                    holder.num.setText("*" + orderDetailData.product.get(position).goodsnum);
                    holder.num.setTextColor(getResources().getColor(R.color.black_font));
                    holder.sum.setVisibility(View.VISIBLE);
                    holder.sum.setText("=0");
                    holder.sum.setTextColor(getResources().getColor(R.color.black_font));
                } else {
                    MyUtils.Loge("此商品不是送品", "是商品");
                    holder.song_zeng.setVisibility(View.GONE);
                    holder.name.setText(orderDetailData.product.get(position).goodsname);
                    holder.tv_goods_num.setVisibility(View.VISIBLE);
                    holder.tv_goods_num.setText("×" + orderDetailData.product.get(position).goodsnum);
                    holder.price.setText(orderDetailData.product.get(position).price);
                    holder.price.setTextColor(getResources().getColor(R.color.black_font));
                    holder.num.setVisibility(View.VISIBLE);
                    holder.num.setText("*" + orderDetailData.product.get(position).goodsnum);
                    // The subtotal is price times quantity as doubles. Example: price "12.5" and
                    // goodsnum "2" give "=25.0". A non-numeric value makes parseDouble throw, and
                    // an empty one shows "=0".
                    if (!TextUtils.isEmpty(orderDetailData.product.get(position).price)
                            && !TextUtils.isEmpty(orderDetailData.product.get(position).goodsnum)) {
                        holder.sum.setVisibility(View.VISIBLE);
                        holder.sum.setText("=" + Double.parseDouble(orderDetailData.product.get(position).price) * Double.parseDouble(orderDetailData.product.get(position).goodsnum));
                    } else {
                        holder.sum.setVisibility(View.VISIBLE);
                        holder.sum.setText("=0");
                    }
                }

            } else if (position > orderDetailData.product.size() - 1
                    && position < orderDetailData.product.size() + orderDetailData.present.size()) {
                holder.song_zeng.setVisibility(View.VISIBLE);
                holder.song_zeng.setText(" [赠]");
                // Presents are indexed from the end of the product list. With 2 products, position
                // 2 reads present 0. Only the name and "0.00" are shown; quantity and subtotal are
                // hidden.
                holder.name.setText(orderDetailData.present.get(position - orderDetailData.product.size()).presentname);
                holder.tv_goods_num.setVisibility(View.GONE);
                holder.price.setText("0.00");
                holder.num.setVisibility(View.GONE);
                holder.sum.setVisibility(View.GONE);
            } else if (position == orderDetailData.product.size() + orderDetailData.present.size()) {
                holder.song_zeng.setVisibility(View.GONE);
                holder.name.setText("合计");
                holder.tv_goods_num.setVisibility(View.GONE);
                holder.price.setText(orderDetailData.data.ordermoney + " 元");
                holder.price.setTextColor(Color.RED);
                holder.num.setVisibility(View.GONE);
                holder.sum.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the row's view lookups so that a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView name, tv_goods_num, price, num, sum, song_zeng;

        }
    }
}
