/*
 * Routes image work: requestMap holds each ImageRequest by id, viewIndexMap binds each ImageView
 * to the newest request id aimed at it, and submitTask hands ImageTasks to an Executor once
 * initialized is true, queuing them before that. One instance is created lazily under
 * double-checked locking.
 */
package com.xiaomi.adc.imgLoader;

import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.xiaomi.adc.MiAdc;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader implements ImageLoadListener {
    volatile boolean initialized = false;
    public volatile boolean ready = false;
    boolean cacheEnabled = false;
    public int placeholderRes = -1;
    public ConcurrentHashMap<ImageView, Integer> viewIndexMap;
    public ConcurrentHashMap<Integer, ImageRequest> requestMap;

    public Executor executor;

    public Handler mainHandler;
    public String requestUrl;
    public AtomicInteger requestCounter;
    LinkedList<ImageTask> pendingTasks;
    private static volatile ImageLoader instance;

    private ImageLoader() {

    }

    /**
     * An id of 0 leaves the background alone; the image is cleared either way so any background
     * shows, and failures are printed rather than thrown.
     */
    public static void setPlaceholder(final ImageView iv, final int placeholderId) {
        try {
            if (placeholderId != 0) {
                iv.setBackgroundResource(placeholderId);
            }
            iv.setImageDrawable(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public final void removeRequest(int requestId) {

        if (viewIndexMap == null) {
            Log.e("MiGameImgLoader", "ImgList is null!");
            return;
        }
        if (viewIndexMap.containsKey(requestMap.get(requestId).imageView)) {
            requestMap.get(viewIndexMap.get(requestMap.get(requestId).imageView)).imageView = null;
            viewIndexMap.put(requestMap.get(requestId).imageView, requestId);
        } else {
            viewIndexMap.put(requestMap.get(requestId).imageView, requestId);
        }
    }

    @Override
    public final void submitTask(ImageTask task) {
        task.handler = mainHandler;
        if (initialized) {
            if (executor == null) {
                executor = MiAdc.getExecutor();
            }
            if (!cacheEnabled) {
                task.networkOnly = true;
            }
            executor.execute(task);
        } else {
            if (pendingTasks == null) {
                pendingTasks = new LinkedList<>();
            }
            pendingTasks.add(task);
        }
    }
}
