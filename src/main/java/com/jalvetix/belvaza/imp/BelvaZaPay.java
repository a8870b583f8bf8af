/*
 * Adapts YSMixIPay for this channel: payment is handed to BelvaZaSDK, and no channel-specific pay
 * parameters are fetched.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPayCallback;

import java.util.Map;

/**
 * Payment adapter. pay forwards to the shared BelvaZaSDK instance along with the caller's callback.
 */
public class BelvaZaPay implements YSMixIPay {

    private Activity mActivity;

    public BelvaZaPay(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every method name.
        return false;
    }

    @Override
    public void pay(YSMixPayParams payParams, YSMixPayCallback payCallback) {
        // The callback is passed on, so success or failure is reported by the SDK, not by this
        // class.
        BelvaZaSDK.getInstance().pay(payParams, payCallback);
    }

    @Override
    public boolean isNeedGetChannelPayParams() {
        // Always false, consistent with getChannelPayParams, which does nothing and never calls
        // its callback.
        return false;
    }

    @Override
    public void getChannelPayParams(YSMixPayParams ysMixPayParams, YSMixCallback2<Map<String, Object>> ysMixCallback2) {

    }
}
