package com.ys.sdk.bean;

/**
 * The mix server's envelope {errorCode, errorMsg, data}. errorCode is read as a string, so both
 * 0 and "0" give "0".
 */
public class MixResult<T> {

    private String errorCode;

    private String errorMsg;

    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
