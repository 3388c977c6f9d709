package com.nornetia.ui.event;

/**
 * The number of chat notifications that the user has not seen
 */
public class RefreshChatNotificationsCountEvent {
    public final int mCount;

    public RefreshChatNotificationsCountEvent(int count) {
        mCount = count;
    }
}
