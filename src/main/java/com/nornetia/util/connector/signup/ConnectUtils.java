package com.nornetia.util.connector.signup;

import android.app.Activity;

import com.nornetia.MyApplication;
import com.nornetia.jobs.util.ConnectionJob;

/**
 * Ends the user's session
 */
public class ConnectUtils {

    private ConnectUtils() {
    }

    /**
     * Logs out in the background; the screens then receive ConnectionJob.LogoutEvent
     *
     * @param showLogin whether the login form is shown after the logout
     */
    public static void logout(Activity activity, boolean showLogin) {
        logout(activity, showLogin, false, true);
    }

    /**
     * @param serverLogout false when the server has no session to end, as after the account's deletion
     */
    public static void logout(Activity activity, boolean showLogin, boolean fromAutomaticLogout, boolean serverLogout) {
        MyApplication.getInstance().getJobManager().addJobInBackground(ConnectionJob.logout(fromAutomaticLogout, showLogin, serverLogout));
    }
}
