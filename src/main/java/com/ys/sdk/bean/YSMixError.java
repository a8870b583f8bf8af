package com.ys.sdk.bean;

/**
 * An error code with its message.
 */
public class YSMixError {

    private int code;

    private String msg;

    public YSMixError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
