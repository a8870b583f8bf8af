package com.ys.sdk.callback;

/**
 * Generic result callback: the typed result, or a message on failure.
 */
public interface YSMixCallback2<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
