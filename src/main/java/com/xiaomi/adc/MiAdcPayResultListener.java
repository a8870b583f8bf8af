/*
 * Callback interface for a payment's result; the pay flow keeps it in CallbackRegistry.
 */
package com.xiaomi.adc;

/**
 * Receives the end of one MiAdc.pay call: exactly one of the two methods is called.
 */
public interface MiAdcPayResultListener {
    void onPaySucceed(String orderId);

    void onPayFailed(MiAdcError error);
}
