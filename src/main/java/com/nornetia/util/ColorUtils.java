package com.nornetia.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.nornetia.R;

/**
 * Colour helpers
 */
public class ColorUtils {

    // Below this contrast ratio, one colour is not readable on the other (WCAG, large text)
    private static final double MIN_CONTRAST = 3.0;

    private ColorUtils() {
    }

    /**
     * @return true if otherColor does not stand out enough on color, so that another one must be used
     */
    public static boolean isContrastActivated(int color, int otherColor, Context context) {
        return androidx.core.graphics.ColorUtils.calculateContrast(otherColor | 0xFF000000, color | 0xFF000000) < MIN_CONTRAST;
    }

    public static int getThemeAccent1Color(Context context) {
        return ContextCompat.getColor(context, R.color.accent);
    }
}
