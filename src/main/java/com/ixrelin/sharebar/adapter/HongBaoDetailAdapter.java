/*
 * Renders HongBaoDetailInfo records as table rows with alternating backgrounds. The constructor
 * and refresh fill a map from each position to its 1-based row number, and getView reads that
 * number to pick the row color. It then writes the id, operation, amount, time and a type label
 * chosen from bagtype. The list is the caller's own, so refresh must run after that list grows,
 * because getView expects a map entry for every position up to getCount.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.HongBaoDetailInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HongBaoDetailAdapter extends BaseAdapter {
    private Activity activity;
    private List<HongBaoDetailInfo> mList;
    /**
     * Maps position i to i + 1. After the list shrinks, keys past the end stay but are never read,
     * because getCount limits positions.
     */
    private Map map = new HashMap();

    public HongBaoDetailAdapter(Activity mActivity, List<HongBaoDetailInfo> list) {
        activity = mActivity;
        mList = list;
        // Fills row numbers for the list as passed in; positions added to the list later need a
        // refresh.
        for (int i = 0; i < list.size(); i++) {
            map.put(i, (i + 1));
        }
    }

    /**
     * Only adds or overwrites entries for the current size, so the map covers every position
     * getView can be asked for.
     */
    public void refresh() {
        notifyDataSetChanged();
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, (i + 1));
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HongBaoDetailInfo getItem(int position) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hongbao_detail, null);
            holder.tv_hongbao_detail_id = (TextView) convertView.findViewById(R.id.tv_hongbao_detail_id);
            holder.tv_hongbao_detail_type = (TextView) convertView.findViewById(R.id.tv_hongbao_detail_type);
            holder.tv_hongbao_detail_operation = (TextView) convertView.findViewById(R.id.tv_hongbao_detail_operation);
            holder.tv_hongbao_detail_sum = (TextView) convertView.findViewById(R.id.tv_hongbao_detail_sum);
            holder.tv_hongbao_detail_time = (TextView) convertView.findViewById(R.id.tv_hongbao_detail_time);
            holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row number is position + 1. For example, position 0 gives row 1, which is odd and white,
        // and position 1 gives row 2, which is even and gray.
        int rowNumber = (int) map.get(position);
        if (rowNumber % 2 == 0) {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.table_gray));
        } else {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        // Concatenating with an empty string hands setText a string whatever type getBagid
        // returns.
        holder.tv_hongbao_detail_id.setText("" + mList.get(position).getBagid());
        holder.tv_hongbao_detail_operation.setText(mList.get(position).getOperate());
        // The amount is prefixed with the currency sign and shown as returned, without formatting.
        holder.tv_hongbao_detail_sum.setText("￥" + mList.get(position).getMoney());
        holder.tv_hongbao_detail_time.setText(mList.get(position).getTime());
        int bagtype = mList.get(position).getBagtype();
        // Codes 1 through 11 each set a fixed label. Any other code sets no text, so a recycled
        // row keeps whatever label it showed before.
        switch (bagtype) {
            case 1:
                holder.tv_hongbao_detail_type.setText("业务");
                break;
            case 2:
                holder.tv_hongbao_detail_type.setText("感恩");
                break;
            case 3:
                holder.tv_hongbao_detail_type.setText("售后");
                break;
            case 4:
                holder.tv_hongbao_detail_type.setText("服务");
                break;
            case 5:
                holder.tv_hongbao_detail_type.setText("管理");
                break;
            case 6:
                holder.tv_hongbao_detail_type.setText("督导");
                break;
            case 7:
                holder.tv_hongbao_detail_type.setText("股东");
                break;
            case 8:
                holder.tv_hongbao_detail_type.setText("加盟费");
                break;
            case 9:
                holder.tv_hongbao_detail_type.setText("系统");
                break;
            case 10:
                holder.tv_hongbao_detail_type.setText("销售");
                break;
            case 11:
                holder.tv_hongbao_detail_type.setText("财富圈");
                break;


        }
        return convertView;
    }

    /**
     * Holds the row background and its five text views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout ll_table_bg;
        TextView tv_hongbao_detail_id;
        TextView tv_hongbao_detail_type;
        TextView tv_hongbao_detail_operation;
        TextView tv_hongbao_detail_sum;
        TextView tv_hongbao_detail_time;
    }

}
