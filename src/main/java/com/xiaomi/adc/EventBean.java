/*
 * Holds the name, login type and pay type of one click event; fields left unset stay null.
 */
package com.xiaomi.adc;

/**
 * Parameters of a click event, sent as JSON.
 */
final class EventBean {
    private String name;
    private String loginType;
    private String payType;

    void setName(String name) {
        this.name = name;
    }

    void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    void setPayType(String payType) {
        this.payType = payType;
    }
}
