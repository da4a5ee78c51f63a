/*
 * Shows HongBaoToHeData.Data entries as table rows with alternating backgrounds, giving each row a
 * user name, an amount and a time read straight from the entry's public fields. A
 * position-to-row-number map, filled in the constructor and in refresh, decides each row's color:
 * even row numbers are gray and odd ones are white. The list is the caller's, so refresh has to
 * run after that list grows.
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
import com.ixrelin.sharebar.model.HongBaoToHeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HongBaoToHeAdapter extends BaseAdapter {
    private  String TAG="TAG--HongBaoToHeAdapter";

    private Activity activity;
    private List<HongBaoToHeData.Data> mListData;
    /**
     * Maps each position i to the 1-based row number i + 1.
     */
    private Map map = new HashMap();

    public HongBaoToHeAdapter(Activity mActivity, List<HongBaoToHeData.Data> infos) {
        activity = mActivity;
        mListData = infos;
        for (int i = 0; i < infos.size(); i++) {
            map.put(i, (i + 1));
        }
    }

    /**
     * Rewrites entries for every current position. Old keys beyond a shorter list remain but are
     * not read.
     */
    public void refresh() {
        notifyDataSetChanged();
        for (int i = 0; i < mListData.size(); i++) {
            map.put(i, (i + 1));
        }
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public HongBaoToHeData.Data getItem(int position) {
        return mListData.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hongbao_to_he_record, null);
            holder.tv_hongbao_to_me_money = (TextView) convertView.findViewById(R.id.tv_hongbao_to_me_money);
            holder.tv_hongbao_to_me_money1 = (TextView) convertView.findViewById(R.id.tv_hongbao_to_me_money1);
            holder.tv_tv_hongbao_to_me_time = (TextView) convertView.findViewById(R.id.tv_tv_hongbao_to_me_time);
            holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // For example, position 2 gives row 3, which is odd and white, while position 3 gives row
        // 4, which is even and gray.
        int rowNumber = (int) map.get(position);
        if (rowNumber % 2 == 0) {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.table_gray));
        } else {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        // The view named tv_hongbao_to_me_money receives the username field, the next view
        // receives money, and the last receives time.
        holder.tv_hongbao_to_me_money.setText(mListData.get(position).username);
        holder.tv_hongbao_to_me_money1.setText( mListData.get(position).money);
        holder.tv_tv_hongbao_to_me_time.setText(mListData.get(position).time);


        return convertView;
    }

    /**
     * Keeps the background layout and the three text views in the row's tag.
     */
    class ViewHolder {
        LinearLayout ll_table_bg;
        TextView tv_hongbao_to_me_money;
        TextView tv_hongbao_to_me_money1;
        TextView tv_tv_hongbao_to_me_time;
    }

}
