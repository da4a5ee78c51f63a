/*
 * ListView adapter for a list of parent categories in which at most one row is highlighted. The
 * caller sets the highlighted index with setSelectedPosition, and getView compares each row's
 * position with it to choose the background and text colours. Row views are reused through a
 * ViewHolder stored in the view tag.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.ParentCategoryInfo;

import java.util.List;

/**
 * 父类适配器
 */

public class ParentCategoryAdapter extends BaseAdapter {
    private Activity activity;
    private List<ParentCategoryInfo> mParentList;

    public ParentCategoryAdapter(Activity mActivity, List<ParentCategoryInfo> mList) {
        this.activity = mActivity;
        this.mParentList = mList;
    }


    @Override
    public int getCount() {
        return mParentList.size();
    }

    @Override
    public ParentCategoryInfo getItem(int position) {
        return mParentList.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_parent_list, null);
            holder.rl_parent_bg = (RelativeLayout) convertView.findViewById(R.id.rl_parent_bg);
            holder.tv_parent_name = (TextView) convertView.findViewById(R.id.tv_parent_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background and the text colour, because a recycled view still
        // carries whatever colours its previous row was given.
        if (selectedPosition == position) {
            holder.rl_parent_bg.setBackgroundColor(activity.getResources().getColor(R.color.left_bg));
            holder.tv_parent_name.setTextColor(activity.getResources().getColor(R.color.left_font));
        } else {
            holder.tv_parent_name.setTextColor(activity.getResources().getColor(R.color.black_font));
            holder.rl_parent_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        holder.tv_parent_name.setText(mParentList.get(position).getName());
        return convertView;
    }

    class ViewHolder {

        RelativeLayout rl_parent_bg;
        TextView tv_parent_name;

    }

    /**
     * This only stores the index and does not call notifyDataSetChanged, so the caller must
     * refresh the list for the highlight to move. Any int is accepted, and a value outside the
     * list highlights nothing.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * -1 matches no position, so nothing is highlighted until a selection is made.
     */
    private int selectedPosition = -1;

}
