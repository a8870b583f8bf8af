/*
 * A lazily created singleton that stores an Activity and a callback until afterPrivacyAgree passes
 * the one to the other.
 */
package com.ys.sdk.utils;

import android.app.Activity;

import com.ys.sdk.callback.YSMixPrivacyAgreementCallback;

/**
 * Tells the callback registered by an application listener that the player has agreed to the
 * privacy agreement, so that third-party SDKs may start.
 */
public class YSMixPrivacyAgreementUtils {

    private static YSMixPrivacyAgreementUtils instance;

    private Activity activity;
    private YSMixPrivacyAgreementCallback callback;

    private YSMixPrivacyAgreementUtils() {
    }

    public static YSMixPrivacyAgreementUtils getInstance() {
        if (instance == null) {
            instance = new YSMixPrivacyAgreementUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        // Held until replaced, so the callback gets whichever Activity was set last.
        this.activity = activity;
    }

    public void setCallback(YSMixPrivacyAgreementCallback callback) {
        this.callback = callback;
    }

    /**
     * Called by InitHelper once init has passed the agreements.
     */
    public void afterPrivacyAgree() {
        if (callback != null) {
            // Without a callback this does nothing, and without setActivity the callback gets
            // null. Each call invokes the callback again.
            callback.afterPrivacyAgree(activity);
        }
    }
}
