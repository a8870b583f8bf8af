/*
 * An immutable triple fixed at construction, with no setters and no null checks. The three values
 * are kept exactly as given.
 */
package com.belvaza.sdk.model;

/**
 * An order whose pay result is polled.
 */
public class OrderInfo {
    private String orderId;
    private String platform;
    private String tradeType;

    public OrderInfo(String orderId, String platform, String tradeType) {
        this.orderId = orderId;
        this.platform = platform;
        this.tradeType = tradeType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTradeType() {
        return tradeType;
    }
}
