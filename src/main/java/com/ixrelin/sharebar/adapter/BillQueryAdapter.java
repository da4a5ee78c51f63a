/*
 * Shows a list of AccountDetailsInfo records as table rows for an AdapterView, with alternating
 * row backgrounds. The constructor and refresh fill a map from list position to a 1-based row
 * number, and getView reads that map to pick each row's background. getView also writes the
 * record's fields as text into child views cached in a ViewHolder. The adapter keeps the exact
 * list reference it was given, so callers change that list in place and then call refresh.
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
import com.ixrelin.sharebar.model.AccountDetailsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillQueryAdapter extends BaseAdapter{
    /**
     * Maps list position to a 1-based row number. getView casts the value to int, so every
     * position it is asked for must have an entry here.
     */
    private Map map = new HashMap();

    private Activity activity;
    private List<AccountDetailsInfo> mList;

    /**
     * Seeds the row-number map for the initial list. An empty list leaves the map empty and makes
     * getCount return 0.
     */
    public BillQueryAdapter(Activity mActivity, List<AccountDetailsInfo> infos) {
        this.activity = mActivity;
        this.mList = infos;
        for (int i =0;i<infos.size();i++){
            map.put(i,i+1);
        }
    }

    /**
     * Asks the attached view to redraw, then writes row numbers for every position of the current
     * list size. Entries left over from a longer list stay in the map.
     */
    public void refresh()
    {
        this.notifyDataSetChanged();
        for (int i =0;i<mList.size();i++){
            map.put(i,i+1);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AccountDetailsInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row only when no recycled view is offered. The ViewHolder stored as the
        // tag lets later calls skip the findViewById lookups.
        if (convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_bill_query,null);

            holder.tv_bill_query_time = (TextView) convertView.findViewById(R.id.tv_bill_query_time);
            holder.tv_bill_query_business = (TextView) convertView.findViewById(R.id.tv_bill_query_business);
            holder.tv_bill_query_mananger = (TextView) convertView.findViewById(R.id.tv_bill_query_mananger);
            holder.tv_bill_query_train = (TextView) convertView.findViewById(R.id.tv_bill_query_train);
            holder.tv_bill_query_saleafter = (TextView) convertView.findViewById(R.id.tv_bill_query_saleafter);
            holder.tv_bill_query_partner = (TextView) convertView.findViewById(R.id.tv_bill_query_partner);
            holder.tv_bill_query_allbag = (TextView) convertView.findViewById(R.id.tv_bill_query_allbag);
            holder.ll_table_bg = (LinearLayout) convertView.findViewById(R.id.ll_table_bg);
            holder.tv_bill_query_thanks = (TextView) convertView.findViewById(R.id.tv_bill_query_thanks);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picks the alternating background from the row number: position 0 gives row 1, which is
        // odd, so white; position 1 gives row 2, which is even, so table_gray.
        int rowNumber = (int) map.get(position);
        if (rowNumber %2 == 0){
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.table_gray));
        }else {
            holder.ll_table_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        holder.tv_bill_query_time.setText(mList.get(position).date);
        // Prefixing "" turns each field into a String, so setText always receives text whatever
        // type the field has.
        holder.tv_bill_query_business.setText(""+mList.get(position).ywhb);
        holder.tv_bill_query_mananger.setText(""+mList.get(position).gnj);
        holder.tv_bill_query_train.setText(""+mList.get(position).sfg);
        holder.tv_bill_query_saleafter.setText(""+mList.get(position).ddjt);
        holder.tv_bill_query_thanks.setText(""+mList.get(position).xsjt);
        holder.tv_bill_query_partner.setText(""+mList.get(position).gdjt);

        holder.tv_bill_query_allbag.setText(""+mList.get(position).allbag);

        return convertView;
    }

    /**
     * Caches the row's child views so binding does not search the view tree on every call.
     */
    class ViewHolder{
        TextView tv_bill_query_time;
        TextView tv_bill_query_business;
        TextView tv_bill_query_mananger;
        TextView tv_bill_query_train;
        TextView tv_bill_query_saleafter;
        TextView tv_bill_query_partner;
        TextView tv_bill_query_thanks;
        TextView tv_bill_query_allbag;
        // item 包含的布局
        LinearLayout ll_table_bg;
    }
}
