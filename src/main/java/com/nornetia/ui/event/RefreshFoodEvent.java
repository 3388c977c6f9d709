package com.nornetia.ui.event;

/**
 * A food has been renamed, or is being changed while mInProgress
 */
public class RefreshFoodEvent {
    public final boolean mInProgress;
    public final long mFoodId;
    public final String mFoodName;

    public RefreshFoodEvent(boolean inProgress, long foodId, String foodName) {
        mInProgress = inProgress;
        mFoodId = foodId;
        mFoodName = foodName;
    }
}
