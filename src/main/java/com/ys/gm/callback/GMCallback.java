/*
 * Generic result callback whose error code is passed as a String.
 */
package com.ys.gm.callback;

/**
 * GM 请求结果，失败时带服务端或网络的错误码与信息
 */
public interface GMCallback<T> {

    void onSuccess(T result);

    void onFailure(String code, String msg);
}
