package com.nornetia.util.connector.signup;

import android.content.Intent;

/**
 * Sign-in with Facebook. The Facebook sign-in service is not in this build, so no sign-in is
 * started and no screen's result belongs to it
 */
public class FacebookConnect {

    private static final FacebookConnect sInstance = new FacebookConnect();

    public static FacebookConnect getInstance() {
        return sInstance;
    }

    /**
     * Receives the results that the screens get; none is a Facebook sign-in's, so none is acted on
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
