/*
 * Declares the three outcomes an OAuth page reports back to its caller.
 */
package com.xiaomi.adc;

/**
 * The end of the OAuth page: a code to trade for the account, a cancel, or a failure.
 */
public interface OAuthCallback {
    void onFailed(String msg);

    void onCanceled();

    void onAuthCode(String code);
}
