package com.nornetia.ui.event;

import com.nornetia.model.club.Club;

/**
 * A booking needs the user's club account
 */
public class ShowBookingErrorEvent {
    public final Club mClub;

    public ShowBookingErrorEvent(Club club) {
        mClub = club;
    }
}
