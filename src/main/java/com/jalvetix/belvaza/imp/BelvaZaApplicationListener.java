/*
 * Uses application creation to load a native library and to delay third-party SDK setup until the
 * user accepts the privacy agreement. Only onProxyCreate does work; the other proxy hooks are
 * empty.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ys.sdk.baseinterface.YSMixIApplicationListener;
import com.ys.sdk.callback.YSMixPrivacyAgreementCallback;
import com.ys.sdk.utils.YSMixPrivacyAgreementUtils;
import com.belvaza.sdk.tools.SobotUtils;
import com.belvaza.sdk.tools.ThirdPlatformUtils;

public class BelvaZaApplicationListener implements YSMixIApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyCreate(final Application application) {

        // If the library is missing, loadLibrary throws UnsatisfiedLinkError. That ends this
        // method before the privacy callback below is registered.
        System.loadLibrary("msaoaidsec");
        final Application finalApplication = application;
        // All SDK setup runs inside this callback, so none of it starts before the agreement is
        // accepted.
        YSMixPrivacyAgreementUtils.getInstance().setCallback(new YSMixPrivacyAgreementCallback() {
            @Override
            public void afterPrivacyAgree(Activity activity) {

                // Sobot is set up only when the flag asks for it; the other platform setup below
                // always runs.
                if (SobotUtils.getInstance().isNeedSobotSDK()) {
                    SobotUtils.getInstance().init(finalApplication);
                }
                // init must come before afterAgreePrivacy, which is then given the callback's
                // activity.
                ThirdPlatformUtils.getInstance().init(finalApplication);
                ThirdPlatformUtils.getInstance().afterAgreePrivacy(activity);
            }
        });
    }
}
