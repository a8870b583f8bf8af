/*
 * Carries two caller-set values, whether a callback is needed and an integer amount, which default
 * to false and 0 until set.
 */
package com.ys.sdk.bean;

public class MediaCallbackResult {
    private boolean needCallback;
    private int amount;

    public int getAmount() {
        return amount;
    }

    public boolean isNeedCallback() {
        return needCallback;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }
}
