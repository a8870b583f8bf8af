package com.ys.sdk.callback;

public interface YSMixPayCallback {

    /**
     * @param orderId 聚合订单号
     */
    void paySuccess(String orderId);

    void payError(String msg);
}
