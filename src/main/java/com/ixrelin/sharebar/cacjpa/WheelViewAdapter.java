package com.ixrelin.sharebar.cacjpa;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface. Unlike WheelAdapter, it supplies item views rather than strings
 * and may reuse convertView.
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via registerDataSetObserver.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Returns item view by index
     *
     * @param index the item index
     * @return item view or <code>null</code>
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns a view for an empty item
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Returns items count
     *
     * @return the items count
     */
    int getItemsCount();
}
