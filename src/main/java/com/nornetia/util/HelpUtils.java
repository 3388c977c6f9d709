package com.nornetia.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.ui.webreader.WebReaderActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Miscellaneous helpers
 */
public class HelpUtils {

    // Seeded with the time, so ids restored from a previous run do not meet new ones
    private static final AtomicInteger sLastUniqueInteger = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000) * 1000);

    private HelpUtils() {
    }

    public static int generateUniqueInteger() {
        return sLastUniqueInteger.incrementAndGet();
    }

    /**
     * The push notification has been opened: it is removed from the notification bar
     */
    public static void treatPushNotification(long notificationId) {
        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel((int) notificationId);
    }

    public static boolean isGFitMode() {
        return "gfit".equals(BuildConfig.WHITE_LABEL_NAME);
    }

    /**
     * @param value a colour as "#RRGGBB" or "#AARRGGBB"
     */
    public static int toColor(String value) {
        return android.graphics.Color.parseColor(value);
    }

    public static ArrayList<String> toArrayString(ArrayList<Integer> values) {
        ArrayList<String> strings = new ArrayList<>();
        for (Integer value : values) {
            strings.add(String.valueOf(value));
        }
        return strings;
    }

    public static int toInt(String value) {
        return Integer.parseInt(value);
    }

    /**
     * @param value a whole number in decimal
     */
    public static long toLong(String value) {
        return Long.parseLong(value);
    }

    public static boolean isUjaiWhiteLabel() {
        return "ujai".equals(BuildConfig.WHITE_LABEL_NAME);
    }

    /**
     * Shows the page at that URL in the app's web reader
     */
    public static void openUrl(Activity activity, String url) {
        UIUtils.startActivityFade(activity, WebReaderActivity.newInstance(url));
    }

    public static void openBlog(Activity activity) {
        openUrl(activity, BuildConfig.WEBSITE_URL + "/blog");
    }

    public static void openTermsOfUse(Activity activity) {
        openUrl(activity, BuildConfig.WEBSITE_URL + "/pages/terms");
    }

    public static void openPrivacyPolicy(Activity activity) {
        openUrl(activity, BuildConfig.WEBSITE_URL + "/pages/privacy");
    }

    public static void openCopyrights(Activity activity) {
        openUrl(activity, BuildConfig.WEBSITE_URL + BuildConfig.COPYRIGHTS);
    }

    public static String getLoginSSOUrl() {
        return BuildConfig.SSO_URL;
    }
}
