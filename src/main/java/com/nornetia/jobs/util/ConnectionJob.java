package com.nornetia.jobs.util;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Ends the user's session: on the server, then on the device
 */
public class ConnectionJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(ConnectionJob.class);

    private final boolean mFromAutomaticLogout;
    private final boolean mShowLogin;
    private final boolean mServerLogout;

    private ConnectionJob(boolean fromAutomaticLogout, boolean showLogin, boolean serverLogout) {
        mFromAutomaticLogout = fromAutomaticLogout;
        mShowLogin = showLogin;
        mServerLogout = serverLogout;
    }

    /**
     * @param fromAutomaticLogout true when the session has expired rather than the user leaving
     * @param serverLogout        false to end the session on the device only
     */
    public static ConnectionJob logout(boolean fromAutomaticLogout, boolean showLogin, boolean serverLogout) {
        return new ConnectionJob(fromAutomaticLogout, showLogin, serverLogout);
    }

    @Override
    public void onRun() {
        try {
            if (mServerLogout) {
                getWebServicesModule().provideRestApiUser().logout();
            }
        } catch (GenericException e) {
            // The device forgets the session even when the server can't be told
            LogUtils.LOGE(TAG, "Failed to logout() " + e.getMessage());
        }
        MyApplication.getInstance().getDataHolder().clearSession();
        EventBus.getDefault().post(new LogoutEvent(mFromAutomaticLogout, mShowLogin));
    }

    public static class LogoutEvent {
        public final boolean mFromAutomaticLogout;
        public final boolean mShowLogin;

        public LogoutEvent(boolean fromAutomaticLogout, boolean showLogin) {
            mFromAutomaticLogout = fromAutomaticLogout;
            mShowLogin = showLogin;
        }
    }
}
