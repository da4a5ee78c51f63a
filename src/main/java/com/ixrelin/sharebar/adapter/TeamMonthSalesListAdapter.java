/*
 * Lists team sales rows in a ListView and appends pages as they arrive. addAllData grows the list
 * and clearData empties it, and each notifies the view. One row layout is inflated per recycled
 * view, and the four text fields go into whichever of their TextViews that layout has. This lets a
 * subclass pass a layout that leaves out some columns.
 */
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
 * Rows of the team's sales of the month: member, quantity and amount (and, in other row layouts, product).
 */
public class TeamMonthSalesListAdapter extends BaseAdapter {
    private LayoutInflater minflater;
    /**
     * Layout resource used for every row; the public constructor passes item_team_month_sales.
     */
    private int layout;

    /**
     * The adapter owns this list: addAllData copies the caller's rows into it and never keeps the
     * caller's list.
     */
    protected List<TeamMonthSalesListData.TeamMonthSalesListInfo> mDatas = new ArrayList<>();

    public TeamMonthSalesListAdapter(Context context) {
        this(context, R.layout.item_team_month_sales);
    }

    /**
     * For subclasses that need a different row layout using the same view ids.
     */
    protected TeamMonthSalesListAdapter(Context context, int layout) {
        minflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    public void addAllData(List<TeamMonthSalesListData.TeamMonthSalesListInfo> mDatas) {
        // Appends rather than replaces, so paging calls it once per page; call clearData first to
        // start over.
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
        if (convertView == null) {
            // Inflates only when there is no recycled row. Every field is rewritten below, so a
            // recycled row shows no leftover text.
            convertView = minflater.inflate(layout, parent, false);
        }
        show(convertView, R.id.tv_username, mData.username);
        show(convertView, R.id.tv_goodsname, mData.goodsname);
        show(convertView, R.id.tv_num, mData.num);
        show(convertView, R.id.tv_money, mData.money);
        return convertView;
    }

    /** Shows the text in the row's view of that id, where the row layout has one. */
    private static void show(View row, int id, String text) {
        // The null check lets a layout omit any of the four ids. The cast assumes that any view
        // with that id is a TextView.
        TextView view = (TextView) row.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
