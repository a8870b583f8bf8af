/*
 * Limits in-memory bitmaps by their size in KiB rather than by their count.
 */
package com.xiaomi.adc.imgLoader;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapMemoryCache extends LruCache<String, Bitmap> {
    final DiskCache diskCache;

    BitmapMemoryCache(DiskCache diskCache, int maxMemory) {
        super(maxMemory);
        this.diskCache = diskCache;
    }

    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        // Whole KiB, rounded down. A 100x100 ARGB_8888 bitmap gives 400*100/1024 = 39, and
        // anything under 1 KiB counts as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
