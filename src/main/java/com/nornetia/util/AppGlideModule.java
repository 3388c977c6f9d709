package com.nornetia.util;

import com.bumptech.glide.annotation.GlideModule;

/**
 * The app's Glide setup; Glide's annotation processor makes GlideApp from it
 */
@GlideModule
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
