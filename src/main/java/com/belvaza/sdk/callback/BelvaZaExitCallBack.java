/*
 * Listener for exit outcomes: an anti-addiction limit with its tip text, exiting the game, or
 * logging in again.
 */
package com.belvaza.sdk.callback;

public interface BelvaZaExitCallBack {
    void antiAddictionLimit(String tips);

    void exitGame();

    void reLogin();
}
