/*
 * Implements the YSMixIAnalytics hooks for this channel. No state is kept, so each call stands
 * alone.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.Map;

/**
 * Analytics adapter. Only submitEvent does work, by forwarding to BelvaZaSDK; the other hooks are
 * empty and the getters return null.
 */
public class BelvaZaAnalysis implements YSMixIAnalytics {

    /**
     * The activity is ignored, and nothing is set up at construction.
     */
    public BelvaZaAnalysis(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every method name, including null.
        return false;
    }

    @Override
    public void submitEvent(String eventId, Map<String, Object> eventParamsMap) {
        // Logged before forwarding, so the id shows in logcat under tag ys4funimp even if the SDK
        // call throws.
        Log.d("ys4funimp", "event id: " + eventId);
        // The parameter map is passed on as given; this method neither checks it nor copies it.
        BelvaZaSDK.getInstance().submitEvent(eventId, eventParamsMap);
    }

    @Override
    public void afterLogin(YSMixLoginInfo loginInfo) {

    }

    @Override
    public void firstInstall(Map<String, Object> eventParamsMap) {

    }

    @Override
    public void setPublicEventProperties(Map<String, Object> eventParamsMap) {

    }

    @Override
    public void clearPublicEventProperties() {

    }

    @Override
    public Map<String, Object> getPresetProperties() {
        return null;
    }

    @Override
    public String getAnalyticsChannel() {
        return null;
    }
}
