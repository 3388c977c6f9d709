package com.nornetia.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the app's toasts
 */
public class ToastWrapper {

    private ToastWrapper() {
    }

    /**
     * @param length Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }
}
