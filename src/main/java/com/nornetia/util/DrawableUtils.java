package com.nornetia.util;

import android.graphics.drawable.Drawable;

/**
 * Drawable helpers
 */
public class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Drops the drawable's pressed, focused... state, if there is a drawable
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(new int[0]);
        }
    }
}
