/*
 * The token arrives as a String, and errors carry only a message.
 */
package com.belvaza.sdk.callback;

/**
 * Result of YidunUtils.fetchToken.
 */
public interface YDTokenCallback {
    void onTokenCallback(String token);

    void onError(String msg);
}
