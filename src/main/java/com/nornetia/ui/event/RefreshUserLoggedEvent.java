package com.nornetia.ui.event;

import com.nornetia.model.user.User;

/**
 * The logged user has been read again
 */
public class RefreshUserLoggedEvent {
    public final User mUser;

    public RefreshUserLoggedEvent(User user) {
        mUser = user;
    }
}
