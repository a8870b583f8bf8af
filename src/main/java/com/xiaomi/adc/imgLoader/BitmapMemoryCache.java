package com.xiaomi.adc.imgLoader;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapMemoryCache extends LruCache {
    final DiskCache diskCache;

    BitmapMemoryCache(DiskCache diskCache, int maxMemory) {
        super(maxMemory);
        this.diskCache = diskCache;
    }

    @Override
    protected final int sizeOf(Object obj, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
