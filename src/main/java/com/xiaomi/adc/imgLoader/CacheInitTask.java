/*
 * Runs off the main thread to give the shared DiskCache a memory cache, a cache directory under
 * the path DiskCache supplies, and its journal. It then reports the outcome to the loader's main
 * handler. ImageLoaderHandler reads 0 as cache on and -1 as no cache, and only then submits the
 * image tasks queued before this finished.
 */
package com.xiaomi.adc.imgLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.util.HashMap;

/**
 * Initializes the caches in the background. It posts 0 when a cache was built and -1 otherwise.
 */
public final class CacheInitTask implements Runnable {
    final ImageLoader imageLoader;
    final Context context;

    public CacheInitTask(ImageLoader imageLoader, Context context) {
        this.imageLoader = imageLoader;
        this.context = context;
    }

    @Override
    public final void run() {

        DiskCache diskCache = DiskCache.getInstance();
        Context applicationContext = context.getApplicationContext();
        Handler mainHandler = imageLoader.mainHandler;
        Log.d("MiGameImgLoader", "Cache start init");
        if (DiskCache.instance != null) {
            // The memory budget is a tenth of the max heap, in KiB. For example, a 256 MiB heap
            // gives 262144 / 10 = 26214 KiB; BitmapMemoryCache.sizeOf also counts KiB.
            LruCache<String, Bitmap> lruCache = new BitmapMemoryCache(diskCache, (int) (Runtime.getRuntime().maxMemory() / 1024L) / 10);
            // The memory cache is set before the directory checks, so it exists even when the disk
            // part fails below.
            diskCache.memoryCache = lruCache;
            String cacheDirPath = DiskCache.getCacheDirPath(applicationContext);
            // With no path, cacheDir is left untouched and the journal is not read, yet message 0
            // still follows.
            if (TextUtils.isEmpty(cacheDirPath)) {
                Log.e("MiGameImgLoader", "Cache file path null!!!");
            } else {
                // File joins the child under the parent despite its leading separator, giving
                // <path>/Image_Cache.
                diskCache.cacheDir = new File(cacheDirPath, "/Image_Cache");

                Log.d("MiGameImgLoader", "Cache dir path:" + diskCache.cacheDir.getPath());
                // The journal is loaded only for a directory that already exists, since a new one
                // has nothing to reconcile.
                boolean dirReady = diskCache.cacheDir.exists();

                // The map is created only if it is absent, so entries that are already present
                // stay.
                if (diskCache.journalMap == null) {
                    diskCache.journalMap = new HashMap<>();
                }
                if (!dirReady) {
                    dirReady = diskCache.cacheDir.mkdirs();
                } else {
                    diskCache.loadJournal();
                }
                // If the directory cannot be created, cacheDir becomes null. Message 0 is still
                // sent afterwards.
                if (!dirReady) {
                    diskCache.cacheDir = null;
                    Log.e("MiGameImgLoader", "Cache file creation failed !!!");
                }
            }
            mainHandler.sendEmptyMessage(0);
            Log.d("MiGameImgLoader", "Cache init success");

            return;
        }

        Log.e("MiGameImgLoader", "Cache init failed");
        // Reached only when DiskCache.instance is null. The handler then flags every queued task
        // networkOnly.
        mainHandler.sendEmptyMessage(-1);
    }
}
