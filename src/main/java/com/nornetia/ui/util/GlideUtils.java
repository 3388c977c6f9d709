package com.nornetia.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.nornetia.util.GlideApp;

/**
 * Loads pictures from the server into views
 */
public class GlideUtils {

    private GlideUtils() {
    }

    /**
     * Shows the placeholder, then the picture at that URL once loaded
     */
    public static void loadImage(Context context, String url, int placeholderResId, ImageView imageView) {
        GlideApp.with(context).load(url).placeholder(placeholderResId).into(imageView);
    }
}
