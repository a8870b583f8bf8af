/*
 * Success brings a BelvaZaLoginResult, while failure brings only a message.
 */
package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.BelvaZaLoginResult;

/**
 * Outcome of BelvazaApi.login.
 */
public interface BelvaZaLoginCallBack {
    void loginSuccessed(BelvaZaLoginResult result);

    void loginFailed(String errorMsg);
}
