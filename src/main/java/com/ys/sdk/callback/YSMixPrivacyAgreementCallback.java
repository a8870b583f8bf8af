package com.ys.sdk.callback;

import android.app.Activity;

public interface YSMixPrivacyAgreementCallback {

    /**
     * Runs once the player has agreed to the privacy agreement; third-party SDKs start here.
     */
    void afterPrivacyAgree(Activity activity);
}
