package com.nornetia.ui.event;

/**
 * Asks the main screen to show one of its pages
 */
public class SelectMainNavItemEvent {
    public final int mNavItem;
    public final long mTimestamp;

    /**
     * @param navItem   the index of the page, e.g. MainActivity.NAV_ITEM_DIARY
     * @param timestamp the day concerned
     * @param firstParam  not read by the main screen
     * @param secondParam not read by the main screen
     */
    public SelectMainNavItemEvent(int navItem, long timestamp, int firstParam, int secondParam) {
        mNavItem = navItem;
        mTimestamp = timestamp;
    }
}
