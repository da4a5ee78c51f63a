/*
 * Backs a category Spinner with a list of names. Count, item and view all index that same list,
 * and each row's id is simply its position.
 */
package com.ixrelin.sharebar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelin.sharebar.R;

import java.util.List;

/**
 * 分类下拉框的适配器，第 i 行是第 i 个分类的名字（BaseAdapter 已实现 android.widget.SpinnerAdapter）
 */
public class SpinnerAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> names;

    public SpinnerAdapter(Activity activity, List<String> names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The list is kept by reference and must not be null.
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused, and a layout is inflated only when none is given. The text
            // is set on every call so a recycled row never keeps an old name. Drop-down rows also
            // come from this method, through BaseAdapter's default getDropDownView.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category_spinner, parent, false);
        }
        TextView tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
        tv_category_name.setText(names.get(position));
        return convertView;
    }
}
