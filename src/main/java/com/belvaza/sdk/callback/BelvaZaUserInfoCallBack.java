/*
 * Success delivers a BelvaZaUserInfo2, while failure carries only a message, with no code.
 */
package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.BelvaZaUserInfo2;

/**
 * Outcome of BelvazaApi.getUserInfo.
 */
public interface BelvaZaUserInfoCallBack {
    void onSuccess(BelvaZaUserInfo2 userInfo);

    void onFailed(String errorMsg);
}
