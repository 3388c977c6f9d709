package com.nornetia.ui.event;

/**
 * The page of that position has been selected in a screen's tabs
 */
public class ViewPagerPageSelectedEvent {
    public final int mPosition;

    public ViewPagerPageSelectedEvent(int position) {
        mPosition = position;
    }
}
