package com.zalrino.sunnytask.view;

/**
 * Supplies wheel items by index from 0 to getItemsCount() - 1; getItem and getCurrentId may return
 * null.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Get maximum length of item
     *
     * @return the maximum length of item text
     */
    int getMaximumLength();

    /**
     * Gets a wheel item currentId by index.
     *
     * @param index the item index
     * @return the wheel item id or null
     */
    String getCurrentId(int index);
}
