/*
 * Ticks receive the remaining milliseconds, and finish takes no arguments.
 */
package com.belvaza.sdk.callback;

/**
 * Ticks and the end of a CountDownHelper run.
 */
public interface CountDownCallback {
    void progress(long millisUntilFinished);

    void finish();
}
