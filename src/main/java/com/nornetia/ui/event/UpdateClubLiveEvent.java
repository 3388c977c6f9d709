/*
 * Holds a club live update in final fields set once by the constructor: the club, a message, an
 * image, a time given as a long, and the notification id.
 */
package com.nornetia.ui.event;

import com.nornetia.model.club.Club;

/**
 * A club live has been updated
 */
public class UpdateClubLiveEvent {
    public final Club mClub;
    public final String mMessage;
    public final String mImage;
    public final long mDateTime;
    public final long mNotificationId;

    public UpdateClubLiveEvent(Club club, String message, String image, long dateTime, long notificationId) {
        mClub = club;
        mMessage = message;
        mImage = image;
        mDateTime = dateTime;
        mNotificationId = notificationId;
    }
}
