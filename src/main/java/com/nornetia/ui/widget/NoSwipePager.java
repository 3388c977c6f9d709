/*
 * A ViewPager that ignores touch until setIsPagingEnabled(true), so pages change only through
 * code.
 */
package com.nornetia.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose pages change only from the code, unless swiping is enabled
 */
public class NoSwipePager extends ViewPager {

    /**
     * False by default, so swiping stays off until enabled.
     */
    private boolean mPagingEnabled;

    public NoSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, the short-circuit skips the ViewPager handling and returns
        // false, so the touch goes on to the children.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This also returns false when paging is disabled, so the pager itself never drags.
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
