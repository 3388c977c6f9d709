package com.nornetia.ui.event;

import com.nornetia.model.Badge;

/**
 * A new badge has been won
 */
public class ShowBadgeEvent {
    public final Badge mBadge;

    public ShowBadgeEvent(Badge badge) {
        mBadge = badge;
    }
}
