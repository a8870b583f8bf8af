/*
 * Holds one OneTrack client for the SDK, made in init; until init has run, track drops every
 * event.
 */
package com.xiaomi.adc;

import android.content.Context;

import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;

/**
 * Sends the SDK's events to OneTrack. Collection follows the privacy state: off until the user
 * accepts.
 */
final class Analytics {
    OneTrack oneTrack;

    /**
     * INSTANCE is created the first time SingletonHolder is used.
     */
    static final class SingletonHolder {
        static final Analytics INSTANCE = new Analytics();
    }

    private Analytics() {
    }

    /**
     * A later call with true replaces the client and turns collection on.
     */
    void init(Context context, boolean privacyAccepted) {
        oneTrack = new OneTrack(context.getApplicationContext());
        oneTrack.setCustomPrivacyPolicyAccepted(privacyAccepted);
        OneTrack.setDisable(!privacyAccepted);
    }

    void track(String event, HashMap<String, Object> params) {
        if (oneTrack != null) {
            oneTrack.track(event, params);
        }
    }
}
