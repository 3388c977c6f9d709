package com.nornetia.jobs.util;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.event.AutoLoginEvent;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;

/**
 * Ends the user's session: on the server, then on the device; or checks a kept session
 */
public class ConnectionJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(ConnectionJob.class);

    private final boolean mFromAutomaticLogout;
    private final boolean mShowLogin;
    private boolean mAutoLogin;
    private final boolean mServerLogout;

    private ConnectionJob(boolean fromAutomaticLogout, boolean showLogin, boolean serverLogout) {
        mFromAutomaticLogout = fromAutomaticLogout;
        mShowLogin = showLogin;
        mServerLogout = serverLogout;
    }

    /**
     * Checks the kept access token with the server: posts AutoLoginEvent when it is valid, and
     * ends the session when the server refuses it
     */
    public static ConnectionJob autoLogin() {
        ConnectionJob job = new ConnectionJob(false, false, true);
        job.mAutoLogin = true;
        return job;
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
        if (mAutoLogin) {
            UserConnectionResult result = new UserConnectionResult();
            try {
                result.user = getWebServicesModule().provideRestApiUser().getUser();
                result.id = String.valueOf(result.user.id);
                result.accessToken = MyApplication.getInstance().getDataHolder().getUserAccessToken();
                EventBus.getDefault().post(new AutoLoginEvent(result));
                return;
            } catch (GenericException e) {
                // A refused token is forgotten; with an unreachable server the session is kept
                if (e.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    MyApplication.getInstance().getDataHolder().clearSession();
                }
            }
            return;
        }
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
