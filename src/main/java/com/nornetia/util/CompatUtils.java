package com.nornetia.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Helpers over the Android versions
 */
public class CompatUtils {

    private CompatUtils() {
    }

    public static void setNightMode(boolean dark) {
        AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * @param lightStatusBar true for dark icons on a light bar
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        activity.getWindow().setStatusBarColor(color);
        new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightStatusBars(lightStatusBar);
    }
}
