/*
 * Lists HongBaoTiXianInfo records, showing the user name, transfer and real amounts, account,
 * time, an extra percentage and a status icon. The constructor and refresh copy each item's
 * getNowstate into a position-keyed map, and getView takes the icon from that copy, not from the
 * item. So a change to an item's state shows up only after refresh runs. The list is held by
 * reference, and positions added to it also need a refresh before they are drawn.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.HongBaoTiXianInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HongBaoTiXianAdapter extends BaseAdapter {
    private Activity activity;
    private List<HongBaoTiXianInfo> mList;
    /**
     * Snapshot of each position's nowstate as of the last constructor or refresh call.
     */
    private Map map = new HashMap();

    public HongBaoTiXianAdapter(Activity mActivity, List<HongBaoTiXianInfo> infos) {
        activity = mActivity;
        mList = infos;
        for (int i = 0; i < infos.size(); i++) {
            map.put(i, infos.get(i).getNowstate());
        }
    }

    /**
     * Overwrites the state for each current position. Entries for positions beyond a shrunk list
     * stay, but getCount keeps them from being read.
     */
    public void refresh() {
        notifyDataSetChanged();
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, mList.get(i).getNowstate());
        }
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HongBaoTiXianInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hong_bao_ti_xian_detail, null);
            holder.tv_hongbao_ti_xian_name = (TextView) convertView.findViewById(R.id.tv_hongbao_ti_xian_name);
            holder.tv_hongbao_ti_xian_name1 = (TextView) convertView.findViewById(R.id.tv_hongbao_ti_xian_name1);
            holder.tv_hongbao_ti_xian_money = (TextView) convertView.findViewById(R.id.tv_hongbao_ti_xian_money);
            holder.tv_hongbao_ti_xian_money1 = (TextView) convertView.findViewById(R.id.tv_hongbao_ti_xian_money1);
            holder.tv_hongbao_ti_xian_phone = (TextView) convertView.findViewById(R.id.tv_hongbao_ti_xian_phone);
            holder.tv_hongbao_ti_xian_time = (TextView) convertView.findViewById(R.id.tv_hongbao_ti_xian_time);
            holder.tv_hongbao_ti_xian_cost = (TextView) convertView.findViewById(R.id.tv_hongbao_ti_xian_cost);
            holder.iv_hongbao_ti_xian_status = (ImageView) convertView.findViewById(R.id.iv_hongbao_ti_xian_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The user name is wrapped in full-width parentheses.
        holder.tv_hongbao_ti_xian_name1.setText("（" + mList.get(position).getUsername() + "）");
        holder.tv_hongbao_ti_xian_money.setText("" + mList.get(position).getTransmoney());
        // The real amount gets a currency sign before it and a unit suffix after it.
        holder.tv_hongbao_ti_xian_money1.setText("￥" + mList.get(position).getRealmoney() + "元");
        holder.tv_hongbao_ti_xian_phone.setText(mList.get(position).getAilpayaccount());
        holder.tv_hongbao_ti_xian_time.setText(mList.get(position).getTime());
        // getExtramoney is shown with a percent sign appended, as returned.
        holder.tv_hongbao_ti_xian_cost.setText(mList.get(position).getExtramoney() + "%");
        // Reads the snapshot, not the item, so the value is whatever the last refresh or the
        // constructor stored.
        int nowstate = (int) map.get(position);
        // Logs every bind at error level with the state value.
        Log.e("当前红包提现状态",""+nowstate);

        // Only state 1 picks shenqing1; every other value, including 0, picks shenqing. Both
        // branches set the image so that recycled rows update.
        if (nowstate == 1) {
            holder.iv_hongbao_ti_xian_status.setImageResource(R.mipmap.shenqing1);
        } else {
            holder.iv_hongbao_ti_xian_status.setImageResource(R.mipmap.shenqing);
        }


        return convertView;
    }

    /**
     * Caches the row's child views, including one name view that getView never writes to.
     */
    class ViewHolder {
        TextView tv_hongbao_ti_xian_name;
        TextView tv_hongbao_ti_xian_name1;
        TextView tv_hongbao_ti_xian_money;
        TextView tv_hongbao_ti_xian_money1;
        TextView tv_hongbao_ti_xian_phone;
        TextView tv_hongbao_ti_xian_time;
        TextView tv_hongbao_ti_xian_cost;
        ImageView iv_hongbao_ti_xian_status;
    }

}
