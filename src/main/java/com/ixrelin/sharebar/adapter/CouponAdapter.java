/*
 * Lists CouponInfo records, showing each coupon's name, quantity, expiry and a status icon. The
 * constructor and refresh copy each coupon's lqzt value into a map keyed by position. getView
 * picks the status image from that map and reads the other fields straight from the list. refresh
 * swaps in a new list, rebuilds the map from it, and only then notifies the view, so the map and
 * the list match when rows redraw.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.CouponInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseAdapter{
    /**
     * Snapshot of each position's lqzt value. getView casts each value to String.
     */
    private Map map = new HashMap();

    private Activity activity;
    private List<CouponInfo> mList;

    public CouponAdapter(Activity mActivity, List<CouponInfo> infos) {
        this.activity = mActivity;
        this.mList = infos;
        for (int i =0;i<infos.size();i++){
            map.put(i,infos.get(i).getLqzt());
        }
    }

    /**
     * Replaces the list reference, so later changes to the old list are not seen. Clearing the map
     * first drops entries for positions the new list no longer has.
     */
    public void refresh(List<CouponInfo> infos)
    {
        mList = infos;
        map.clear();
        for (int i =0;i<infos.size();i++){
            map.put(i,infos.get(i).getLqzt());
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CouponInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_coupon,null);

            holder.iv_present_photo = (ImageView) convertView.findViewById(R.id.iv_present_photo);
            holder.iv_present_status = (ImageView) convertView.findViewById(R.id.iv_present_status);
            holder.tv_present_name = (TextView) convertView.findViewById(R.id.tv_present_name);
            holder.tv_present_num = (TextView) convertView.findViewById(R.id.tv_present_num);
            holder.tv_present_time = (TextView) convertView.findViewById(R.id.tv_present_time);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.tv_present_name.setText(mList.get(position).getYhqmc());
            // A quantity of 3, for example, shows as "X3". The expiry text gets the suffix
            // "(到期时间)", meaning expiry time.
            holder.tv_present_num.setText("X"+mList.get(position).getYhqsl());
            holder.tv_present_time.setText(mList.get(position).getYxq()+"(到期时间)");
        // Switching on a null String throws NullPointerException, so every lqzt must be non-null.
        // "0" shows the unused icon, "1" the used icon and "2" a third image. Any other value
        // leaves whatever image the recycled view last showed.
        String status = (String) map.get(position);
        switch (status){
            case "0":
                holder.iv_present_status.setImageResource(R.mipmap.coupon_unused);//未使用
                break;
            case "1":
                holder.iv_present_status.setImageResource(R.mipmap.coupon_used);//已使用
                break;
            case "2":
                holder.iv_present_status.setImageResource(R.mipmap.lingqu3);
                break;
                default:
                    break;
        }

        return convertView;
    }

    class ViewHolder{
        ImageView iv_present_photo;
        ImageView iv_present_status;
        TextView tv_present_name;
        TextView tv_present_num;
        TextView tv_present_time;
    }
}
