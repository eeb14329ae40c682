/*
 * Adapts the MyMemoryCache singleton to Volley's ImageLoader.ImageCache, keying each bitmap by its
 * URL.
 */
package com.miroria.customer.pictures;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache{

    @Override
    public Bitmap getBitmap(@NonNull String url) {
        // An empty URL returns null, which Volley treats as a cache miss.
        return !TextUtils.isEmpty(url)?MyMemoryCache.getInstance().get(url):null;
    }

    @Override
    public void putBitmap(@NonNull String url, @NonNull Bitmap bitmap) {
        // Recycled bitmaps are not stored.
        if(!TextUtils.isEmpty(url) && !bitmap.isRecycled()) {
            MyMemoryCache.getInstance().put(url, bitmap);
        }

    }

}
