package com.belvaza.thirdplugin.baseinterface;

/**
 * 第三方能力初始化操作后，回调callback，分为成功和失败，可携带返回结果
 * onSuccess  携带返回信息
 * onFailure  返回错误信息
 */
public interface ThirdPluginCallback<T> {

    void onSuccess(T t);
    /**
     * Failure carries only a message string; no result value is passed.
     */
    void onFailure(String msg);

}
