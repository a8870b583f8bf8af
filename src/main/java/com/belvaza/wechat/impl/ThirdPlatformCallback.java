/*
 * Receives an asynchronous result of type T or an error message.
 */
package com.belvaza.wechat.impl;

public interface ThirdPlatformCallback<T>
{

    void onSuccess(T result);
    
    void onFailure(String errorMessage);
    
}
