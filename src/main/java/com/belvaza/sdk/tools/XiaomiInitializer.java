/*
 * Reads the app id and key from the current environment's properties file. Only when both keys are
 * present does it call MiAdc.manualInit and then MiAdc.acceptUserPrivacy.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;

import com.belvaza.sdk.BelvazaApi;
import com.xiaomi.adc.MiAdc;

import java.util.Map;

/**
 * Starts the Xiaomi pay SDK for packages of the Xiaomi channel. Its app id and key are
 * BELVAZA_SDK_MI_APPID and BELVAZA_SDK_MI_APPKEY in the environment asset.
 */
public class XiaomiInitializer {

    public static void init(Activity activity) {
        Map<String, String> config = LocalFileUtils.loadProperties(activity,
                "belvaza_sdk_environment_" + BelvazaApi.getEnvironment() + ".properties");
        if (config == null || !config.containsKey("BELVAZA_SDK_MI_APPID") || !config.containsKey("BELVAZA_SDK_MI_APPKEY")) {
            LogUtil.logError("xiaomi appId/appKey missing");
            return;
        }
        // Long.valueOf throws NumberFormatException if either value is not a whole number; the key
        // check above covers only a missing key.
        MiAdc.manualInit(activity, Long.valueOf(config.get("BELVAZA_SDK_MI_APPID")),
                Long.valueOf(config.get("BELVAZA_SDK_MI_APPKEY")));
        MiAdc.acceptUserPrivacy(activity);
    }
}
