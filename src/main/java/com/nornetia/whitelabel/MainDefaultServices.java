package com.nornetia.whitelabel;

import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.widget.NoSwipePager;

/**
 * What a white label gives to the main screen: its pages, and which page a menu item opens
 */
public abstract class MainDefaultServices {

    /**
     * Adds the main screen's pages to the adapter, in index order
     *
     * @param previousTimestamp the day that the diary opens on
     */
    public abstract void setupPages(MainActivity activity, NoSwipePager pager, MainActivity.BottomBarAdapter bottomBarAdapter, long previousTimestamp, long nextDayTimestamp);

    /**
     * @return the index of the page that the bottom navigation item of that id opens
     */
    public abstract int convertPageIdToPageIndex(int id);
}
