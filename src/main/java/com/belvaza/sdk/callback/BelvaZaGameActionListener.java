/*
 * Its single method receives the callback that the game answers through.
 */
package com.belvaza.sdk.callback;

/**
 * Set by the game; the SDK asks it for the current role data through the given callback.
 */
public interface BelvaZaGameActionListener {
    void onSendGameUserInfo(BelvaZaGameUserInfoCallback callback);
}
