/*
 * Single-method callback that hands one string value back to its caller.
 */
package com.xiaomi.adc;

public interface StringCallback {
    void onReceive(String token);
}
