/*
 * Applies loader results on the main thread. When cache init reports in, it sets the loader's
 * initialized and cacheEnabled flags and submits the queued tasks. For image replies it finds the
 * ImageRequest by the id in arg1, sets the bitmap or the placeholder on its view, and then forgets
 * the request. A reply whose id is no longer in requestMap is dropped silently, so each request is
 * acted on at most once.
 */
package com.xiaomi.adc.imgLoader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.xiaomi.adc.MiAdc;

/**
 * Runs on the main thread. what 0 means the cache is ready and -1 means no cache; these carry no
 * request id. Other messages are acted on only when their arg1 is a key in requestMap: 1 means a
 * bitmap arrived, and anything else shows the placeholder.
 */
public final class ImageLoaderHandler extends Handler {
    final ImageLoader imageLoader;

    public ImageLoaderHandler(ImageLoader imageloader) {
        super();
        this.imageLoader = imageloader;
    }

    @Override
    public final void handleMessage(Message message) {
        int msgTag = message.arg1;
        // The id check guards the later requestMap.get calls, which assume the entry is present.
        if (message.what == 0 || message.what == -1 || imageLoader.requestMap.containsKey(msgTag)) {
            switch (message.what) {
                // Falls through into -1, so a ready cache also marks the loader initialized and
                // flushes the queued tasks.
                case 0:
                    imageLoader.cacheEnabled = true;
                case -1:
                    imageLoader.initialized = true;
                    if (imageLoader.pendingTasks != null) {
                        for (ImageTask task : imageLoader.pendingTasks) {
                            if (!imageLoader.cacheEnabled) {
                                // On a -1 report cacheEnabled is still false here, so every queued
                                // task is marked networkOnly before it goes to the shared
                                // executor.
                                task.networkOnly = true;
                            }
                            MiAdc.getExecutor().submit(task);
                        }
                    }
                    // Returns without removing a request entry, unlike the other cases.
                    return;
                case 1:
                    // If obj is not a Bitmap, control falls through to default and the placeholder
                    // is shown.
                    if (message.obj != null && (message.obj instanceof Bitmap)) {
                        ImageRequest request = imageLoader.requestMap.get(msgTag);
                        Bitmap bitmap = (Bitmap) message.obj;
                        // A request with no view still counts as answered and is removed below.
                        if (request.imageView != null) {
                            request.imageView.setImageBitmap(bitmap);
                            request.imageView.postInvalidate();
                        }
                        break;
                    }
                default:
                    ImageRequest imageRequest;
                    imageRequest = imageLoader.requestMap.get(msgTag);
                    // A placeholderRes of -1 means there is no placeholder, and the view is left
                    // as it was. The placeholder is set as the background, not as the image.
                    if (imageRequest.imageView != null && imageRequest.placeholderRes != -1) {
                        imageRequest.imageView.setBackgroundResource(imageRequest.placeholderRes);
                        imageRequest.imageView.invalidate();
                    }
            }
            // Each id is answered once: its view mapping is dropped, then the request itself.
            if (imageLoader.requestMap.get(msgTag).imageView != null) {
                // viewIndexMap is keyed by the view, which is reachable only through the request
                // entry, so it must be cleared before that entry is removed.
                imageLoader.viewIndexMap.remove(imageLoader.requestMap.get(Integer.valueOf(msgTag)).imageView);
            }
            imageLoader.requestMap.remove(Integer.valueOf(msgTag));
        }
    }
}
