/*
 * Supplies subcategory rows for a list, each showing a name, and colours one selected row
 * differently. selectedPosition starts at -1, so no row is highlighted until setSelectedPosition
 * is called. That call does not redraw anything by itself, so the rows reflect a new value only
 * when they are next bound, for example after notifyDataSetChanged.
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
import com.ixrelin.sharebar.model.SubclassInfo;

import java.util.List;

public class SpecialSaleClassifyAdapter extends BaseAdapter {

	private Activity activity;
	private List<SubclassInfo> mParentList;
	private int selectedPosition = -1;

	public SpecialSaleClassifyAdapter(Activity mActivity, List<SubclassInfo> mList) {

		activity = mActivity;
		mParentList = mList;
	}
	
	class ViewHolder{
		
		RelativeLayout rl_parent_bg;
	    TextView tv_parent_name;
	}

	@Override
	public int getCount() {

		return mParentList.size();
	}

	@Override
	public SubclassInfo getItem(int position) {
		
		return mParentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// Inflates only when no recycled row is given and keeps the lookups in the tag.
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_parent_list, null);
			holder.rl_parent_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_parent_bg);
			holder.tv_parent_name = (TextView) convertView
					.findViewById(R.id.tv_parent_name);
			
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set both the background and the text colour, so a recycled row never keeps
		// a highlight from another position.
		if (selectedPosition == position) {
			
			holder.rl_parent_bg.setBackgroundColor(activity.getResources().getColor(R.color.left_bg));
			holder.tv_parent_name.setTextColor(activity.getResources().getColor(R.color.left_font));
			
		}else {
			
			holder.tv_parent_name.setTextColor(activity.getResources().getColor(R.color.black_font));
			holder.rl_parent_bg.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
		
		holder.tv_parent_name.setText(mParentList.get(position).getSonname());
		
		return convertView;
	}

	/**
	 * Stores the index only; -1 or any position outside the list leaves every row unhighlighted.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
}
