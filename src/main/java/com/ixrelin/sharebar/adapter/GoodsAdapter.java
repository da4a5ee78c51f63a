/*
 * Backs a list of goods rows. addAllData appends ShopListInfo items, and each row shows a
 * Picasso-loaded image, the name, a buy price and a sale price. Next to the item list the adapter
 * keeps a map from each item's pid to its goodcartnum. addAllData and refreshCartNum fill that
 * map, and clearData empties it. Tapping a row opens ShopDetailActivity with the pid and the cart
 * count read from that map, so the map needs an entry for every pid that can be tapped.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.ShopDetailActivity;
import com.ixrelin.sharebar.model.ShopListInfo;
import com.ixrelin.sharebar.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseAdapter {

    private String TAG = "TAG--GoodsAdapter";
    /**
     * Owned by the adapter: addAllData copies the given elements into it, so the caller's list can
     * change later without changing the rows.
     */
    private List<ShopListInfo> mDatas = new ArrayList<>();
    private Activity activity;
    public GoodsAdapter(Activity mActivity){
        activity =mActivity;
    }
    /**
     * Raw map from pid to cart count; putting a pid again overwrites its count, so the last item
     * with a given pid wins.
     */
    Map map =new HashMap();
    /**
     * Appends instead of replacing, so a page of 10 followed by another page of 10 gives 20 rows;
     * call clearData first to start over.
     */
    public void addAllData(List<ShopListInfo> mDatas) {
        this.mDatas.addAll(mDatas);
        for(int i=0;i<mDatas.size();i++){
            map.put(mDatas.get(i).getPid(),mDatas.get(i).getGoodcartnum());
        }
        notifyDataSetChanged();

    }
    /**
     * Updates only the pid-to-count map, not the rows, so the given list may hold pids that are
     * not displayed. Rows never read the map while drawing; only the click handler does.
     */
    public void refreshCartNum(List<ShopListInfo> mDatas )
    {
        notifyDataSetChanged();
        for(int i=0;i<mDatas.size();i++){
            map.put(mDatas.get(i).getPid(),mDatas.get(i).getGoodcartnum());
        }
    }
    /**
     * Clears the rows and the cart counts together so that no stale count stays for a pid that is
     * no longer shown.
     */
    public void clearData() {
        mDatas.clear();
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ShopListInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when rows are added or cleared.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_goods_list, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_sunclass_headimage = (ImageView) convertView.findViewById(R.id.iv_sunclass_headimage);
            holder.tv_subclass_name = (TextView) convertView.findViewById(R.id.tv_subclass_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_earn = (TextView) convertView.findViewById(R.id.tv_earn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image path is getGoodurl appended to a fixed base URL. The placeholder shows until
        // loading finishes. The image is resized to the pixel size MyUtils.dp2px gives for 100 dp
        // on each side, then center-cropped, and RGB_565 decoding drops the alpha channel.
        Picasso.with(activity).load("https://www.shop.example/data/upload/" + mDatas.get(position).getGoodurl())
                .placeholder(R.mipmap.m6).resize(MyUtils.dp2px(activity, 100.0F), MyUtils.dp2px(activity, 100.0F))
                .centerCrop().config(Bitmap.Config.RGB_565).into(holder.iv_sunclass_headimage);
        holder.tv_subclass_name.setText(mDatas.get(position).getName());
        // A null or empty price clears the text so that a recycled row does not keep the previous
        // item's price.
        if (!TextUtils.isEmpty(mDatas.get(position).getBuyprice())) {
            holder.tv_price.setText("￥" + mDatas.get(position).getBuyprice());
        }else {
            holder.tv_price.setText("");
        }
        // The same empty check as the buy price, with a fixed label and currency prefix before the
        // sale price.
        if (!TextUtils.isEmpty(mDatas.get(position).getSaleprice())) {
            holder.tv_earn.setText("赚:￥" + mDatas.get(position).getSaleprice());
        }else {
            holder.tv_earn.setText("");
        }
        // The listener is set again on every bind so that a recycled view opens the item at its
        // current position, not the one it first showed.
        holder.ll_item.setOnClickListener(    new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read when the row is tapped, not when it is bound, so a later
                // refreshCartNum takes effect without redrawing the list.
                int goodcartnum = (int) map.get(mDatas.get(position).getPid());


                Intent intent = new Intent(activity, ShopDetailActivity.class);
                //添加参数
                intent.putExtra("pid",mDatas.get(position).getPid());
                intent.putExtra("goodcartnum",goodcartnum);
                activity.startActivity(intent);



            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views in the view's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout ll_item;
        ImageView iv_sunclass_headimage;
        TextView tv_subclass_name;
        TextView tv_price;
        TextView tv_earn;

    }
}
