/*
 * Plain holder for one image load: target view, URL, placeholder, cache flag and processor, keyed
 * by a final requestId.
 */
package com.xiaomi.adc.imgLoader;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ImageRequest {
    public final int requestId;
    public int placeholderRes = -1;
    public boolean useCache = true;
    public String url;
    public ImageView imageView;
    public WeakReference<ImageLoadListener> listenerRef;
    public BitmapProcessor processor;

    public ImageRequest(int id, String url, ImageLoadListener listener) {
        this.url = url;
        // Held weakly, so a request does not keep its listener reachable.
        this.listenerRef = new WeakReference<>(listener);
        this.requestId = id;
    }
}
