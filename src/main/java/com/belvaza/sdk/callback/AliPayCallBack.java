/*
 * Its one method takes the whole PayResult, so a lambda can implement it.
 */
package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.PayResult;

/**
 * Result of an AliPayTask run, delivered on the UI thread.
 */
public interface AliPayCallBack {
    void payResult(PayResult result);
}
