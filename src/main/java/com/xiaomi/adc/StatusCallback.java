/*
 * Callback reporting either success with a string payload or a failure without details.
 */
package com.xiaomi.adc;

public interface StatusCallback {
    void onSuccess(String data);

    void onFailure();
}
