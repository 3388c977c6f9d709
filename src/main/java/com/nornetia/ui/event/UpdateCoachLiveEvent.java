/*
 * Holds a coach live update in final fields set once by the constructor: the coach as a User, a
 * message, an image, a time as a long, and the notification id.
 */
package com.nornetia.ui.event;

import com.nornetia.model.user.User;

/**
 * A coach live has been updated
 */
public class UpdateCoachLiveEvent {
    public final User mUser;
    public final String mMessage;
    public final String mImage;
    public final long mDateTime;
    public final long mNotificationId;

    public UpdateCoachLiveEvent(User user, String message, String image, long dateTime, long notificationId) {
        mUser = user;
        mMessage = message;
        mImage = image;
        mDateTime = dateTime;
        mNotificationId = notificationId;
    }
}
