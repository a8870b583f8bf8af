/*
 * A generic counterpart of NormalResult, without isSuccess. Because of type erasure, Gson can fill
 * data only when it is given the full parameterized Type.
 */
package com.belvaza.sdk.model;

/**
 * Server reply whose data is read with a TypeToken of the wanted type.
 */
public class RequestResult<T> {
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
