package com.nornetia.ui.presentation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the pages of a HorizontalPagerActivity: how many there are and the view of each.
 */
public abstract class HPresentationPagesFactory {

    public abstract int size();

    /**
     * @return the page's view, not yet attached to the container
     */
    public abstract View createPage(Activity activity, ViewGroup container, int position);

    /**
     * The page at that position has been shown. The app has no analytics service: nothing is sent.
     */
    public void sendAnalyticsEvent(int position) {
    }

    /**
     * @return the tag that HPresentationPagerAdapter gives the page's view, to find it in the pager
     */
    public static String getPageTagName(int position) {
        return "page_" + position;
    }
}
