/*
 * A process-wide LruCache of bitmaps, bounded by total byte count and keyed by image tag plus
 * size. initialize must run once with a Context before getInstance, which throws until then.
 * ImageManager reads and fills it under keys from buildKey.
 */
package com.miroria.customer.pictures;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

public class MyMemoryCache {

    /**
     * The cache may hold up to four full screens of 4-byte pixels.
     */
    private static final int CACHE_SCREENS = 4;
    private static volatile MyMemoryCache instance;

    private LruCache<String, Bitmap> cache;

    private MyMemoryCache(Context context) {
        cache = new LruCache<String, Bitmap>(computeCacheSize(context, CACHE_SCREENS)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are sized in bytes, matching the byte-based limit from computeCacheSize.
                return byteCountOf(key, bitmap);
            }

            protected int byteCountOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (MyMemoryCache.class) {
                if (instance == null) {
                    instance = new MyMemoryCache(context.getApplicationContext());
                }
            }
        }
    }

    public static MyMemoryCache getInstance() {
        if (instance == null)
            throw new IllegalStateException(MyMemoryCache.class.getName() + "未初始化, 请先调用initialize(context).)");
        return instance;
    }

    private int computeCacheSize(Context context, int screens) {
        // One eighth of the heap limit, in bytes.
        final int availableMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        if (screens <= 0) {
            return availableMemory;
        }

        // assume the screen is full of view, capped by the available memory
        final DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // For example, a 1080x1920 screen gives 1080*1920*4*4 = 33,177,600 bytes. With a 256 MiB
        // heap the cap is 33,554,432, so the screen-based size is used.
        final int need = screen.widthPixels * screen.heightPixels * 4 * screens;
        return need < availableMemory ? need : availableMemory;
    }

    /**
     * Empty or null tags give null, since LruCache rejects null keys.
     */
    public final Bitmap get(@NonNull String tag) { return TextUtils.isEmpty(tag) ? null : cache.get(tag); }

    public final Bitmap put(@NonNull String tag, @NonNull Bitmap bitmap) {
        // Recycled bitmaps are not stored, and null is returned. Otherwise the return value is the
        // bitmap the key held before.
        return (TextUtils.isEmpty(tag) || bitmap.isRecycled()) ? null : cache.put(tag, bitmap);
    }

    public final Bitmap remove(@NonNull String tag) { return TextUtils.isEmpty(tag) ? null : cache.remove(tag); }

    public static String buildKey(final String tag, final int width, final int height) {
        return tag + "_" + String.valueOf(width) + "_" + String.valueOf(height);
    }

    public final void clear() { cache.evictAll(); }
}
