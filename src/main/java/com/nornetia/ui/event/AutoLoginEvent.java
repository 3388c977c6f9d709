package com.nornetia.ui.event;

import com.nornetia.model.user.UserConnectionResult;

/**
 * The user has been logged in without the login form
 */
public class AutoLoginEvent {
    public final UserConnectionResult mUserConnectionResult;

    public AutoLoginEvent(UserConnectionResult userConnectionResult) {
        mUserConnectionResult = userConnectionResult;
    }
}
