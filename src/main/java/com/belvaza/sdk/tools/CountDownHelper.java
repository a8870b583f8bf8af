/*
 * Adapts Android's CountDownTimer to a CountDownCallback, forwarding each tick's remaining
 * milliseconds and the final finish; like any CountDownTimer, it starts counting only when start()
 * is called.
 */
package com.belvaza.sdk.tools;

import android.os.CountDownTimer;

import com.belvaza.sdk.callback.CountDownCallback;

public class CountDownHelper extends CountDownTimer {

    /**
     * Must be non-null, because onTick and onFinish call it without a check.
     */
    private CountDownCallback callback;

    public CountDownHelper(long millisInFuture, long countDownInterval, CountDownCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callback.progress(millisUntilFinished);
    }
}
