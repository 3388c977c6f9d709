/*
 * Holds the event for an avatar upload, a final success flag and the picture, with no instances of
 * the holder itself.
 */
package com.nornetia.jobs.photo;

import com.nornetia.model.Picture;

/**
 * The result of sending the user's avatar
 */
public class UserPhotoJob {

    private UserPhotoJob() {
    }

    public static class PostUserAvatarEvent {
        public final boolean mIsSuccessful;
        public final Picture mPicture;

        public PostUserAvatarEvent(boolean isSuccessful, Picture picture) {
            mIsSuccessful = isSuccessful;
            mPicture = picture;
        }
    }
}
