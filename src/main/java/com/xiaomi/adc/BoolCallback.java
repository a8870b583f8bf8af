/*
 * Single-method callback that delivers one boolean outcome to its caller.
 */
package com.xiaomi.adc;

public interface BoolCallback {
    void onResult(boolean result);
}
