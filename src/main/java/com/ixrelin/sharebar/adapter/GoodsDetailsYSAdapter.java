/*
 * Shows YanSe entries as selectable chips in the same item_goods_sku layout, styled by each
 * entry's isSelected flag. The constructor stores the caller's list by reference, so addAllData,
 * clearData and changeSelected all change that shared list. changeSelected marks entries by ysid
 * and redraws, and getView picks colors and background from the flag.
 */
package com.ixrelin.sharebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.model.ShopDetailData;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsYSAdapter extends BaseAdapter {
    private LayoutInflater minflater;

    private Context mContext;

    /**
     * Replaced by the constructor's list, so this empty initial list is never used once the
     * adapter is constructed.
     */
    protected List<ShopDetailData.YanSe> mDatas = new ArrayList<>();

    public GoodsDetailsYSAdapter(Context context, List<ShopDetailData.YanSe> mDatas) {
        minflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas;
    }

    /**
     * Adds to the list the caller passed in, not to a private copy.
     */
    public void addAllData(List<ShopDetailData.YanSe> mDatas) {
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * Sets 1 on each entry whose ysid equals the argument and 0 on the rest. An unknown id
     * therefore clears every selection, and repeated ysids are all selected.
     */
    public void changeSelected(String ysid) {
        for (ShopDetailData.YanSe category : mDatas) {
            if (category.ysid.equals(ysid)) {
                category.setIsSelected(1);
            } else {
                category.setIsSelected(0);
            }
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ShopDetailData.YanSe mData = mDatas.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = minflater.inflate(R.layout.item_goods_sku, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ysmc is the entry's displayed text.
        viewHolder.title.setText(mData.ysmc);


        // Color and background are both set in either branch so that a recycled view never carries
        // over the old selection styling.
        if (mData.getIsSelected() == 1) {
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.title.setBackgroundResource(R.drawable.shape_category_selected);
        } else {
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.title.setBackgroundResource(R.drawable.shape_category_unselected);
        }
        return convertView;
    }

    /**
     * Keeps the title view in the row's tag for reuse.
     */
    class ViewHolder {
        public TextView title;
    }
}
