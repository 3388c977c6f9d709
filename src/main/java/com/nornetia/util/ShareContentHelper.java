package com.nornetia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nornetia.BuildConfig;

/**
 * Hands content to the other apps of the device
 */
public class ShareContentHelper {

    private ShareContentHelper() {
    }

    /**
     * Opens the mail app on a message to the app's support
     */
    public static void contactUs(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + BuildConfig.CONTACT_EMAIL)));
    }
}
