/*
 * Starts the avatar load for the login-wait dialog. It reads the account's avatar URL, sets up the
 * shared ImageLoader on first use, registers an ImageRequest under a fresh id, and submits an
 * ImageTask sized to the icon view. It runs on the caller's thread and writes loader fields
 * directly, so the ready flag, the counter and the maps are state shared by every caller.
 * AccountManager must already hold an account, or reading avatarUrl fails.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xiaomi.adc.imgLoader.CacheInitTask;
import com.xiaomi.adc.imgLoader.CircleBitmapProcessor;
import com.xiaomi.adc.imgLoader.ImageLoader;
import com.xiaomi.adc.imgLoader.ImageLoaderHandler;
import com.xiaomi.adc.imgLoader.ImageRequest;
import com.xiaomi.adc.imgLoader.ImageTask;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the cached account's avatar into the login-wait icon with a circle crop.
 */
public final class LoginWaitAvatarLoader implements Runnable {
    final LoginWaitDialogView dialogView;

    LoginWaitAvatarLoader(LoginWaitDialogView loginWaitDialogView) {
        this.dialogView = loginWaitDialogView;
    }

    public final void run() {
        String url = AccountManager.getInstance().account.avatarUrl;
        // With no avatar URL, only the placeholder drawable is set.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.setPlaceholder(this.dialogView.iconView, ResourceUtils.getDrawableId(this.dialogView.getContext(), "mi_adc_wellayout_avartar"));
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        Context context = this.dialogView.getContext();
        // Lazy one-time setup of the loader
        if (!loader.ready) {
            // ready is set first, so the setup below runs at most once per loader.
            loader.ready = true;
            // The map and counter are created only when missing, and the counter then starts at 0.
            if (loader.requestMap == null) {
                loader.requestCounter = new AtomicInteger();
                loader.requestMap = new ConcurrentHashMap<>();
                loader.requestCounter.getAndSet(0);
            }
            // Image work runs on the SDK's shared executor rather than on a pool of its own.
            loader.executor = MiAdc.getExecutor();
            loader.viewIndexMap = new ConcurrentHashMap<>();
            loader.mainHandler = new ImageLoaderHandler(loader);
            // The cache is opened by a task posted to the loader's handler, so it runs later
            // rather than inside this call.
            loader.mainHandler.post(new CacheInitTask(loader, context));
        }
        // The URL reaches the request through requestUrl.
        loader.requestUrl = url;
        // The id is the counter value before incrementing. The first request gets 0 and leaves the
        // counter at 1.
        ImageRequest request = new ImageRequest(loader.requestCounter.get(), loader.requestUrl, loader);
        // The loader's placeholder is copied first, then replaced below by the login-wait default
        // icon.
        request.placeholderRes = loader.placeholderRes;
        // The request is stored under its id in requestMap before any task is submitted.
        loader.requestMap.put(request.requestId, request);
        loader.requestCounter.getAndIncrement();
        ImageView iconView = this.dialogView.iconView;
        if (iconView == null) {
            request = null;
        } else {
            request.imageView = iconView;
            // If the request already has a listener, any earlier entry under this id is removed
            // first.
            if (!(request.listenerRef == null || request.listenerRef.get() == null)) {
                request.listenerRef.get().removeRequest(request.requestId);
            }
        }
        request.processor = new CircleBitmapProcessor();
        request.placeholderRes = ResourceUtils.getDrawableId(this.dialogView.getContext(), "mi_adc_login_wait_default_icon");
        // The task is submitted only while the listener reference is still live.
        if (!(request.listenerRef == null || request.listenerRef.get() == null)) {
            // The view's size travels with the task; if layout and measure both give 0, the task
            // is sent with 0.
            int width = request.imageView.getWidth();
            int height = request.imageView.getHeight();
            // Before layout, getWidth and getHeight return 0, so the measured size is used
            // instead.
            if (width <= 0) {
                width = request.imageView.getMeasuredWidth();
            }
            if (height <= 0) {
                height = request.imageView.getMeasuredHeight();
            }
            // The task carries copies of the request's url, size, id, processor and cache flag,
            // not the request itself.
            request.listenerRef.get().submitTask(new ImageTask(request.url, width, height, request.requestId, request.processor, request.useCache));
        }
    }
}
