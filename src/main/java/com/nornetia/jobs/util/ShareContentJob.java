/*
 * Holds only the event that carries whether sharing a content succeeded; the private constructor
 * keeps the outer class from being created.
 */
package com.nornetia.jobs.util;

/**
 * The result of sharing a content
 */
public class ShareContentJob {

    private ShareContentJob() {
    }

    public static class ShareContentResultEvent {
        public final boolean mIsSuccessful;

        public ShareContentResultEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }
}
