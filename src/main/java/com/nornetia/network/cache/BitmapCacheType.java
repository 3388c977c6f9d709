package com.nornetia.network.cache;

/**
 * Where the REST layer keeps the bitmaps that it downloads
 */
public enum BitmapCacheType {
    DISK
}
