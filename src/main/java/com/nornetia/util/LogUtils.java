/*
 * Builds log tags by putting the build's logger tag name before a class's simple name, and passes
 * debug, warning and error messages under those tags to Android's Log, with a stack trace when a
 * Throwable is given.
 */
package com.nornetia.util;

import android.util.Log;

import com.nornetia.BuildConfig;

/**
 * Logging helpers: every tag starts with the build's logger tag name
 */
public class LogUtils {

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        // The simple name leaves out the package, so classes of the same name in different
        // packages share a tag.
        return BuildConfig.LOGGER_TAG_NAME + cls.getSimpleName();
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGW(String tag, String message) {
        Log.w(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
