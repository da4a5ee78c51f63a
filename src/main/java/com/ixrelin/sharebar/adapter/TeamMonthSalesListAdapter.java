package com.ixrelin.sharebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.TeamMonthSalesListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the team's sales of the month: member, quantity and amount.
 */
public class TeamMonthSalesListAdapter extends BaseAdapter {
    private LayoutInflater minflater;

    protected List<TeamMonthSalesListData.TeamMonthSalesListInfo> mDatas = new ArrayList<>();

    public TeamMonthSalesListAdapter(Context context) {
        minflater = LayoutInflater.from(context);
    }

    public void addAllData(List<TeamMonthSalesListData.TeamMonthSalesListInfo> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamMonthSalesListData.TeamMonthSalesListInfo mData = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = minflater.inflate(R.layout.item_team_month_sales, parent, false);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_username.setText(mData.username);
        viewHolder.tv_num.setText(mData.num);
        viewHolder.tv_money.setText(mData.money);
        return convertView;
    }

    class ViewHolder {
        public TextView tv_username, tv_num, tv_money;
    }
}
