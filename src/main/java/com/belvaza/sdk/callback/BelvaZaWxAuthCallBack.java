/*
 * Listener handed an authorization code string through its single success method.
 */
package com.belvaza.sdk.callback;

public interface BelvaZaWxAuthCallBack {

    void wxAuthSuccess(String authCode);
}
