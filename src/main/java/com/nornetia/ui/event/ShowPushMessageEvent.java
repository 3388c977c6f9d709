/*
 * Holds a message pushed by a club in final fields set once by the constructor: the club, the
 * text, an image, a link and its title, and the notification id.
 */
package com.nornetia.ui.event;

import com.nornetia.model.club.Club;
import org.joda.time.DateTime;

/**
 * A message pushed by a club
 */
public class ShowPushMessageEvent {
    public final Club mClub;
    public final String mMessage;
    public final String mImage;
    public final String mUrl;
    public final String mUrlTitle;
    /**
     * Kept as a Joda DateTime, whereas the live update events hold their time as a plain long.
     */
    public final DateTime mDateTime;
    public final long mNotificationId;

    public ShowPushMessageEvent(Club club, String message, String image, String url, String urlTitle, DateTime dateTime, long notificationId) {
        mClub = club;
        mMessage = message;
        mImage = image;
        mUrl = url;
        mUrlTitle = urlTitle;
        mDateTime = dateTime;
        mNotificationId = notificationId;
    }
}
