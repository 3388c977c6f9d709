package com.nornetia.ui.event;

/**
 * Result of the deletion of a news feed post
 */
public class DeleteNewsFeedEvent {
    public final boolean mSuccessful;
    public final int mHttpCodeStatus;
    public final String mFailedMessage;

    public DeleteNewsFeedEvent(boolean successful, int httpCodeStatus, String failedMessage) {
        mSuccessful = successful;
        mHttpCodeStatus = httpCodeStatus;
        mFailedMessage = failedMessage;
    }
}
