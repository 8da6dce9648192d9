/*
 * Looks up bitmaps by image URL in a locked strong map first and then in a concurrent map of soft
 * references, and stores new bitmaps only in the locked map.
 */
package com.alravan.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapCache {

    /**
     * Every read and write of this map happens inside a synchronized block on the map itself,
     * because a plain HashMap is not thread-safe.
     */
    private static final HashMap<String, Bitmap> lruCache = new BitmapLruMap(50, 0.75F, true);

    /**
     * Holds soft references, so the garbage collector may clear a bitmap here; a cleared entry is
     * dropped on the next lookup.
     */
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(50);

    public static Bitmap getCachedBitmap(String imageUrl) {
        Bitmap cachedBitmap;

        synchronized (lruCache) {
            cachedBitmap = lruCache.get(imageUrl);
            if (cachedBitmap != null) {
                // Removing the hit and putting it back re-inserts it under the same key, so a map
                // that orders entries by insertion treats it as the newest.
                lruCache.remove(imageUrl);
                lruCache.put(imageUrl, cachedBitmap);
                return cachedBitmap;
            }
        }

        if (softCache == null) {
            cachedBitmap = null;
        } else {
            // A null imageUrl that misses the first map reaches ConcurrentHashMap.get, which
            // rejects null keys with a NullPointerException.
            SoftReference<Bitmap> sr = softCache.get(imageUrl);
            if (sr != null) {
                cachedBitmap = sr.get();
                if (cachedBitmap == null) {
                    softCache.remove(imageUrl);
                }
            } else {
                cachedBitmap = null;
            }
        }

        return cachedBitmap;
    }

    public static void putCachedBitmap(String imageUrl, Bitmap bitmap) {
        // A null bitmap is ignored, so the locked map never holds null values.
        if (bitmap != null) {
            synchronized (lruCache) {
                lruCache.put(imageUrl, bitmap);
            }
        }
    }
}
