package com.xiaomi.adc.imgLoader;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class DiskCache$1 extends LruCache {
    final DiskCache diskCache;

    DiskCache$1(DiskCache diskCache, int maxMemory) {
        super(maxMemory);
        this.diskCache = diskCache;
    }

    @Override
    protected final int sizeOf(Object obj, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
