/*
 * Listener told only whether an authentication succeeded or failed, with no further detail.
 */
package com.belvaza.sdk.callback;

public interface BelvaZaSyAuthCallback {

    void authSuccess();

    void authFailed();
}
