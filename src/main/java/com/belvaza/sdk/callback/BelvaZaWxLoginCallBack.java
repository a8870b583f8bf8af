/*
 * Listener handed the open id, union id, nickname, head image and access token after a successful
 * login.
 */
package com.belvaza.sdk.callback;

public interface BelvaZaWxLoginCallBack {

    void wxLoginSuccess(String openId, String unionId, String nickname, String headImg, String accessToken);
}
