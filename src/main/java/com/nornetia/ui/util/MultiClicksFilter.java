package com.nornetia.ui.util;

import android.os.SystemClock;

/**
 * Drops the clicks that follow an accepted one too closely, so a burst of taps acts once
 */
public class MultiClicksFilter {

    private static final long MIN_DELAY_BETWEEN_CLICKS = 600;

    private long mLastClickTime = -MIN_DELAY_BETWEEN_CLICKS;

    public boolean isClickEnable() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_DELAY_BETWEEN_CLICKS) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }
}
