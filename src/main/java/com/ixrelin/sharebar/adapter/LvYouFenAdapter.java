/*
 * ListView adapter that shows LvYouFenInfo records (time, score, operator) as table rows with
 * alternating backgrounds. The constructor and refresh() fill a map from each list position to its
 * 1-based row number, and getView reads that number to pick grey for even rows and white for odd
 * ones. Row views are reused through a ViewHolder kept in the view tag.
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
import com.ixrelin.sharebar.model.LvYouFenInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旅游分适配器
 */

public class LvYouFenAdapter extends BaseAdapter {
    /**
     * Raw map of Integer position to Integer position + 1; entries are only added or overwritten,
     * never removed, so keys past a shrunk list remain but are never read.
     */
    private Map map = new HashMap();
    private Activity activity;
    private List<LvYouFenInfo> mList;

    public LvYouFenAdapter(Activity mActivity, List<LvYouFenInfo> infos) {
        this.activity = mActivity;
        this.mList = infos;
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, i + 1);
        }
    }


    /**
     * The map must hold an entry for every position by the time getView runs; rows added to the
     * list without calling this method have no entry.
     */
    public void refresh() {
        this.notifyDataSetChanged();
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, i + 1);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LvYouFenInfo getItem(int position) {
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
            // Inflated with a null parent, so the root layout params of the item layout are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_lvyoufen, null);
            holder.tv_lvyoufen_time = (TextView) convertView.findViewById(R.id.tv_lvyoufen_time);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_operator = (TextView) convertView.findViewById(R.id.tv_operator);
            holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast unboxes the stored Integer, and a missing key yields null and a
        // NullPointerException. Example: position 0 gives row 1, odd, white; position 1 gives row
        // 2, grey.
        int rowNumber = (int) map.get(position);
        if (rowNumber % 2 == 0) {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.table_gray));
        } else {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        holder.tv_operator.setText(mList.get(position).getOperator());
        // Appending an empty string turns the score into text; if the score is an int, passing it
        // directly would select the setText overload that takes a string resource id.
        holder.tv_score.setText(mList.get(position).getScore() + "");
        holder.tv_lvyoufen_time.setText(mList.get(position).getTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_lvyoufen_time;
        TextView tv_score;
        TextView tv_operator;
        LinearLayout ll_table_bg;

    }


}
