package com.nornetia.ui.event;

/**
 * The session conflicts with another one opened for the same account
 */
public class ConflictSessionEvent {
    public final int mStatusError;
    public final long mUniqueId;

    public ConflictSessionEvent(int statusError, long uniqueId) {
        mStatusError = statusError;
        mUniqueId = uniqueId;
    }
}
