package com.nornetia.jobs.newsfeed;

/**
 * The results of the news feed's posts and comments
 */
public class NewsFeedJob {

    private NewsFeedJob() {
    }

    public static class PostNewsFeedEvent {
        public final boolean mIsSuccessful;

        public PostNewsFeedEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    /**
     * A post has been updated; mShowMessage false keeps the screens quiet
     */
    public static class UpdateNewsFeedEvent {
        public final boolean mShowMessage;
        public final boolean mIsSuccessful;
        public final int mHttpCodeStatus;

        public UpdateNewsFeedEvent(boolean showMessage, boolean isSuccessful, int httpCodeStatus) {
            mShowMessage = showMessage;
            mIsSuccessful = isSuccessful;
            mHttpCodeStatus = httpCodeStatus;
        }
    }

    public static class UpdateNewsFeedCommentEvent {
        public final boolean mIsSuccessful;
        public final int mHttpCodeStatus;

        public UpdateNewsFeedCommentEvent(boolean isSuccessful, int httpCodeStatus) {
            mIsSuccessful = isSuccessful;
            mHttpCodeStatus = httpCodeStatus;
        }
    }

    public static class CommentNewsFeedEvent {
        public final boolean mIsSuccessful;
        public final int mHttpCodeStatus;

        public CommentNewsFeedEvent(boolean isSuccessful, int httpCodeStatus) {
            mIsSuccessful = isSuccessful;
            mHttpCodeStatus = httpCodeStatus;
        }
    }

    /**
     * A post is being sent
     */
    public static class PostNewsFeedInProgressEvent {
    }
}
