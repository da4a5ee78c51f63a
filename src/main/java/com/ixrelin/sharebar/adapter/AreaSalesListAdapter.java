/*
 * Passes the item_area_sales row layout to TeamMonthSalesListAdapter and adds no behaviour of its
 * own.
 */
package com.ixrelin.sharebar.adapter;

import android.content.Context;

import com.ixrelin.sharebar.R;

/**
 * Rows of the products the team members bought: member, product and quantity.
 */
public class AreaSalesListAdapter extends TeamMonthSalesListAdapter {

    public AreaSalesListAdapter(Context context) {
        super(context, R.layout.item_area_sales);
    }
}
