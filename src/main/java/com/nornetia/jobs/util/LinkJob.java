package com.nornetia.jobs.util;

/**
 * The result of looking up the content that a link points to
 */
public class LinkJob {

    private LinkJob() {
    }

    /**
     * The content of a link asked by the screen mUniqueId: on success, it is shown at mUrl
     */
    public static class GetContentResultEvent {
        public final long mUniqueId;
        public final boolean mIsSuccessful;
        public final String mUrl;

        public GetContentResultEvent(long uniqueId, boolean isSuccessful, String url) {
            mUniqueId = uniqueId;
            mIsSuccessful = isSuccessful;
            mUrl = url;
        }
    }
}
