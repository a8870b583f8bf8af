package com.ys.sdk.ui;

import com.ys.sdk.callback.YSMixLoginCallback;

/**
 * Hands the game's login callback to the invite code dialog, which finishes the login.
 */
public class LoginCallbackHolder {

    public static void setLoginCallback(YSMixLoginCallback callback) {
        ActivationDialogFragment.setLoginCallback(callback);
    }
}
