package com.ys.sdk.callback;

public interface YSMixAnalyticsPayCallback {

    void onSuccess(String orderID, String coupon, String productID, String productName, int count,
                   String productDesc, String currency, int amount);

    void onFailure(String orderID, String coupon, String productID, String productName, int count,
                   String productDesc, String currency, int amount);
}
