/*
 * The order number is set only by the constructor and can only be read afterwards.
 */
package com.belvaza.sdk.database;

/**
 * A pay order kept in AccountDatabase until its result is known.
 */
public class PayOrderRecord {
    private String orderNo;

    public PayOrderRecord(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
