/*
 * Binds a list of HongBaoToMeInfo records to rows of a table-style ListView, filling four text
 * fields per row and striping the row backgrounds gray and white. The constructor and refresh fill
 * map with a row number for each position, and getView reads that number to pick the stripe
 * colour. Every position below the list size must have an entry in map before its row is drawn, so
 * refresh has to run whenever the list grows.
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
import com.ixrelin.sharebar.model.HongBaoToMeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HongBaoToMeAdapter extends BaseAdapter {
    private String TAG = "TAG--HongBaoToMeAdapter";
    private List<HongBaoToMeInfo> mListData;
    /**
     * Raw map from Integer position to position + 1; because it is untyped, getView casts the
     * value back to int.
     */
    private Map map = new HashMap();
    private Activity activity;

    public HongBaoToMeAdapter(Activity mActivity, List<HongBaoToMeInfo> infos) {
        activity = mActivity;
        mListData = infos;
        // For three items the map becomes {0:1, 1:2, 2:3}.
        for (int i = 0; i < infos.size(); i++) {
            map.put(i, i + 1);
        }
    }

    /**
     * Rebuilds entries for the current list size; entries for positions past a shrunken list stay
     * in map, because it is only ever added to.
     */
    public void refresh() {
        this.notifyDataSetChanged();
        for (int i = 0; i < mListData.size(); i++) {
            map.put(i, i + 1);
        }
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public HongBaoToMeInfo getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row carries its holder in its tag, so findViewById runs only when a row is
        // first inflated.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hongbao_to_me_detail, null);
            holder.tv_hongbao_to_me_money = (TextView) convertView.findViewById(R.id.tv_hongbao_to_me_money);
            holder.tv_hongbao_to_me_money1 = (TextView) convertView.findViewById(R.id.tv_hongbao_to_me_money1);
            holder.tv_tv_hongbao_to_me_cost = (TextView) convertView.findViewById(R.id.tv_tv_hongbao_to_me_cost);
            holder.tv_tv_hongbao_to_me_time = (TextView) convertView.findViewById(R.id.tv_tv_hongbao_to_me_time);
            holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int rowNumber = (int) map.get(position);//利用集合获取该条目的标记项
        // Row 0 has number 1 (odd) and gets white, row 1 has number 2 (even) and gets table_gray,
        // so the stripes alternate starting with white.
        if (rowNumber % 2 == 0) {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.table_gray));
        } else {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        // Joining with "" turns each value into text, so setText always receives a string rather
        // than a number.
        holder.tv_hongbao_to_me_money.setText("" + mListData.get(position).getTransgold());
        holder.tv_hongbao_to_me_money1.setText(mListData.get(position).getRealgold() + "");
        // The extra fee is shown with a percent sign appended, for example 5 shows as "5%".
        holder.tv_tv_hongbao_to_me_cost.setText(mListData.get(position).getExtrafee() + "%");
        holder.tv_tv_hongbao_to_me_time.setText(mListData.get(position).getTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_hongbao_to_me_money, tv_hongbao_to_me_money1, tv_tv_hongbao_to_me_cost, tv_tv_hongbao_to_me_time;
        LinearLayout ll_table_bg;
    }
}
