package com.nornetia.ui.event;

/**
 * A live class has ended
 */
public class FinishLiveEvent {
    public final String mTainingId;

    public FinishLiveEvent(String tainingId) {
        mTainingId = tainingId;
    }
}
