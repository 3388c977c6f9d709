package com.nornetia.util;

import com.nornetia.model.user.UserConnectionResult;

/**
 * Non-fatal reports. The app has no crash reporting service: they go to the log.
 */
public class CrashlyticsUtils {

    private static final String TAG = LogUtils.makeLogTag(CrashlyticsUtils.class);

    private CrashlyticsUtils() {
    }

    public static void setUserInfos(UserConnectionResult userConnection) {
        LogUtils.LOGD(TAG, "User #" + userConnection.id);
    }

    public static void log(String tag, Throwable throwable) {
        LogUtils.LOGE(tag, throwable.getMessage(), throwable);
    }
}
