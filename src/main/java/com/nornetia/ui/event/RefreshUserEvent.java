/*
 * Carries a changed logged user together with a unique id; both are set once by the constructor.
 */
package com.nornetia.ui.event;

import com.nornetia.model.user.User;

/**
 * The logged user has changed
 */
public class RefreshUserEvent {
    public final long mUniqueId;
    public final User mUser;

    public RefreshUserEvent(long uniqueId, User user) {
        mUniqueId = uniqueId;
        mUser = user;
    }
}
