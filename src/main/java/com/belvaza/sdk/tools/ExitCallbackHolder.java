/*
 * Static holder for the game's exit callback. notifyReLogin passes a re-login request to it and
 * does nothing when no callback is set.
 */
package com.belvaza.sdk.tools;

import com.belvaza.sdk.callback.BelvaZaExitCallBack;

public class ExitCallbackHolder {
    public static BelvaZaExitCallBack callback;

    public static void setCallback(BelvaZaExitCallBack callback) {
        ExitCallbackHolder.callback = callback;
    }

    public static void notifyReLogin() {
        if (callback != null) {
            callback.reLogin();
        }
    }
}
