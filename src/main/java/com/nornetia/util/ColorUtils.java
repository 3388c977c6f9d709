package com.nornetia.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.nornetia.R;
import com.nornetia.model.setup.Color;
import com.nornetia.model.setup.RemoteSetup;

/**
 * Colour helpers
 */
public class ColorUtils {

    // Below this contrast ratio, one colour is not readable on the other (WCAG, large text)
    private static final double MIN_CONTRAST = 3.0;

    private ColorUtils() {
    }

    /**
     * @return the theme's first accent colour: the setup's "accent_1" colour, else the app's accent
     */
    public static int getThemeAccent1Color(Context context) {
        Color color = RemoteSetup.getSetup().getColor("accent_1");
        return color != null ? HelpUtils.toColor(color.value) : ContextCompat.getColor(context, R.color.accent);
    }

    /**
     * @return true if otherColor does not stand out enough on color, so that another one must be used
     */
    public static boolean isContrastActivated(int color, int otherColor, Context context) {
        return androidx.core.graphics.ColorUtils.calculateContrast(otherColor | 0xFF000000, color | 0xFF000000) < MIN_CONTRAST;
    }

    /**
     * @param alpha from 0 (transparent) to 255 (opaque)
     */
    public static int getColorWithAlpha(int color, float alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.round(alpha));
    }

    /**
     * @param factor from 0 (the colour itself) to 1 (black)
     */
    public static int darken(int color, double factor) {
        return androidx.core.graphics.ColorUtils.blendARGB(color, android.graphics.Color.BLACK, (float) factor);
    }
}
