/*
 * Success reports two ids, the order id and a separate third-party order id.
 */
package com.belvaza.sdk.callback;

/**
 * Outcome of BelvazaApi.pay.
 */
public interface BelvaZaPayCallBack {
    void paySuccessed(String orderId, String thirdOrderId);

    void payFailed(String errorMsg);
}
