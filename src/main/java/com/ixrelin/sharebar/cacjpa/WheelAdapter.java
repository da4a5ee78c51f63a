package com.ixrelin.sharebar.cacjpa;

/**
 * Wheel adapter interface.
 */

public interface WheelAdapter {

    /**
     * Returns items count
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Returns item by index
     *
     * @param index the item index
     * @return the item
     */
    String getItem(int index);

    /**
     * Returns maximum length of text item
     * This is used to computing an overall size of wheel
     * @return the maximum length of text item
     */
    int getMaximumLength();

}
