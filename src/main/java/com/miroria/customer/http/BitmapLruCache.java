/*
 * Volley ImageLoader cache on Android's LruCache that evicts least recently used bitmaps once
 * their summed byte counts pass the limit.
 */
package com.miroria.customer.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of Requestmanager's ImageLoader. The size given is in bytes, so each bitmap weighs
 * its byte count.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // A 100 by 100 ARGB_8888 bitmap weighs 40 000 bytes, so a 4 MB limit holds about a hundred
        // of them.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
