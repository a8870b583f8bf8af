/*
 * A generic callback: T is the success value, and failures carry an int code.
 */
package com.belvaza.sdk.callback;

/**
 * Result of an SDK request: onSuccess with its value, or onFailure with a code and a message.
 */
public interface BelvaZaCallBack<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
