/*
 * Holds one shared, mutable copy of the upgrade prompt fields. load fills it from the init answer,
 * and needsUpgrade compares its versionCode with the installed service.
 */
package com.xiaomi.adc;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The game service version the server asks for, from the init answer. Until one is given, no
 * upgrade is asked for.
 */
final class ServiceInfo {
    private static final ServiceInfo INSTANCE = new ServiceInfo();

    String title;
    String content;
    String downloadUrl;
    String versionName;
    long versionCode;
    boolean forceUpdate;

    private ServiceInfo() {
    }

    static ServiceInfo getInstance() {
        return INSTANCE;
    }

    void load(JSONObject json) {
        // A null answer keeps the earlier values. Any other answer overwrites every field, and
        // missing keys become "", 0 or false.
        if (json == null) {
            return;
        }
        title = json.optString("title");
        content = json.optString("content");
        downloadUrl = json.optString("downloadUrl");
        versionName = json.optString("versionName");
        versionCode = json.optLong("versionCode");
        forceUpdate = json.optBoolean("forceUpdate");
    }

    /**
     * True when the installed game service (verified, see PackageVerifier) is older than asked.
     */
    boolean needsUpgrade(Activity activity) {
        long installed = PackageVerifier.getServiceVersionCode(activity);
        // A non-positive installed code never asks for an upgrade. With versionCode 0, as before
        // load or when the key is missing, nothing is older. Example: installed 105 against 106
        // gives true, and 106 against 106 gives false.
        return installed > 0 && installed < versionCode;
    }
}
