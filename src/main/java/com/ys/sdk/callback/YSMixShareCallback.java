package com.ys.sdk.callback;

/**
 * Each method receives the platform name first.
 */
public interface YSMixShareCallback {

    void onComplete(String platform);

    void onError(String platform, String msg);

    void onCancel(String platform);
}
