package com.nornetia.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.nornetia.util.GlideApp;
import com.nornetia.util.GlideRequest;

import android.graphics.drawable.Drawable;

/**
 * Loads the pictures into the views, with a placeholder until they come
 */
public class GlideUtils {

    private GlideUtils() {
    }

    public static void loadImage(Context context, String url, int placeholderResId, ImageView view) {
        GlideApp.with(context).load(url).placeholder(placeholderResId).into(view);
    }

    /**
     * @param cornerRadius the rounded corners' radius, in pixels
     * @param centerCrop   true to fill the view, cutting what goes beyond
     * @param crossFade    true to fade the picture in
     */
    public static void loadImage(Context context, String url, int placeholderResId, ImageView view, int cornerRadius, boolean centerCrop, boolean crossFade) {
        GlideRequest<Drawable> request = GlideApp.with(context).load(url).placeholder(placeholderResId);
        request = centerCrop ? request.transform(new CenterCrop(), new RoundedCorners(cornerRadius)) : request.transform(new RoundedCorners(cornerRadius));
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(view);
    }
}
