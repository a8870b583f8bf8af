/*
 * Base of most replies. isSuccess compares the string errorCode exactly, so a null code, or a
 * different one such as "00", counts as failure.
 */
package com.belvaza.sdk.model;

/**
 * Server reply without data. errorCode "0" means success.
 */
public class NormalResult {
    private String errorCode;
    private String errorMsg;

    public boolean isSuccess() {
        return "0".equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
