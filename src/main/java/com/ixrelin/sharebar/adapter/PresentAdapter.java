/*
 * ListView adapter for gift entries, each showing a name, a count, an expiry time and a status
 * icon. The constructor and refresh() copy each item's status into a map keyed by list position.
 * getView reads the status from that map instead of from the item, and uses it to choose one of
 * three icons. Row views are reused through a ViewHolder stored in the view tag.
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
import com.ixrelin.sharebar.model.PresentInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赠送的adapter
 */
public class PresentAdapter extends BaseAdapter {

    private Activity activity;
    private List<PresentInfo> mList;
    /**
     * Raw map of Integer position to the item's status; it holds the value from the last
     * constructor or refresh() call, not the item's current status.
     */
    private Map map = new HashMap();

    public PresentAdapter(Activity mActivity, List<PresentInfo> infos) {
        this.activity = mActivity;
        this.mList = infos;
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, infos.get(i).getStatus());
        }
    }

    /**
     * Status changes on the items appear only after this call, since getView never reads
     * getStatus() directly.
     */
    public void refresh() {
        this.notifyDataSetChanged();
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, mList.get(i).getStatus());
        }
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PresentInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_donation, null);
            holder.iv_present_photo = (ImageView) convertView.findViewById(R.id.iv_present_photo);
            holder.iv_present_status = (ImageView) convertView.findViewById(R.id.iv_present_status);
            holder.tv_present_name = (TextView) convertView.findViewById(R.id.tv_present_name);
            holder.tv_present_num = (TextView) convertView.findViewById(R.id.tv_present_num);
            holder.tv_present_time = (TextView) convertView.findViewById(R.id.tv_present_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tv_present_name.setText(mList.get(position).getName());
        // Example: a count of 3 is shown as "X3".
        holder.tv_present_num.setText("X" + mList.get(position).getNum());
        // The fixed suffix is appended directly after the time with no separator.
        holder.tv_present_time.setText(mList.get(position).getTime() + "(到期时间)");
        // The unboxing cast throws a NullPointerException for a position that has no map entry,
        // such as a row added without calling refresh().
        int status = (int) map.get(position);
        // A status other than 0, 1 or 2 sets no icon, so a recycled row keeps the icon of the row
        // it last showed.
        switch (status){
            case 0:
                holder.iv_present_status.setImageResource(R.mipmap.lingqu1);
                break;
            case 1:
                holder.iv_present_status.setImageResource(R.mipmap.lingqu);
                break;
            case 2:
                holder.iv_present_status.setImageResource(R.mipmap.lingqu3);
                break;
        }

        return convertView;
    }


    class ViewHolder {
        // 赠送图片
        ImageView iv_present_photo;
        // 赠送礼物的状态
        ImageView iv_present_status;
        /*
        * 赠送的名字
        * 赠送的时间
        * 赠送的个数
        * */
        TextView tv_present_name;
        TextView tv_present_time;
        TextView tv_present_num;
    }
}
