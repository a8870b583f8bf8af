/*
 * Answers the patch SDK's questions from Config and DeviceInfo. Every answer except getProperties
 * is fixed or follows only the debug flag, so a given build gives the same identity on every call.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.MiPatchInfoProvider;

import java.util.HashMap;

/**
 * Supplies app identity and device properties to the patch SDK. The debug flag selects both the
 * test environment and the test app id.
 */
public final class PatchInfoProvider implements MiPatchInfoProvider {
    final Context context;

    PatchInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isTestEnvironment() {
        return Config.isDebug();
    }

    @Override
    public final String getAppId() {
        return Config.isDebug() ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID";
    }

    /**
     * The OAID is fetched twice, once for the emptiness check and once in hashed form for the
     * value.
     */
    @Override
    public final HashMap<String, String> getProperties() {
        // Returns null, not an empty map, when no OAID is available. Only the hashed OAID is put
        // in the map.
        if (TextUtils.isEmpty(DeviceInfo.getOaid(this.context))) {
            return null;
        }
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("oaid", DeviceInfo.getHashedOaid(this.context));
        return properties;
    }

    @Override
    public final String getExtra() {
        return null;
    }

    @Override
    public final String getVersionCode() {
        // A fixed string, not read from the installed package, so it changes only when this line
        // does.
        return "106000";
    }
}
