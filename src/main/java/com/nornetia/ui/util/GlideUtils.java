package com.nornetia.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.nornetia.util.GlideApp;
import com.nornetia.util.GlideRequest;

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

    /**
     * @param cornerRadius the rounded corners' radius, in pixels
     * @param centerCrop   true to fill the view, cutting what goes beyond
     * @param crossFade    true to fade the picture in
     */
    public static void loadImage(Context context, String url, int placeholderResId, ImageView imageView, int cornerRadius, boolean centerCrop, boolean crossFade) {
        GlideRequest<Drawable> request = GlideApp.with(context).load(url).placeholder(placeholderResId);
        request = centerCrop ? request.transform(new CenterCrop(), new RoundedCorners(cornerRadius)) : request.transform(new RoundedCorners(cornerRadius));
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(imageView);
    }
}
