/*
 * Each setEnvironment call does one asset lookup and overwrites the shared baseUrl.
 */
package com.ys.sdk.utils;

import com.ys.sdk.YSMixApplication;
import com.ys.sdk.YSMixSDKTools;

import java.util.Map;

/**
 * The server of the chosen environment that answers media callback checks. Its address is
 * YS_MIX_MEDIA_URL in belvaza_mix_environment_<environment>.properties.
 */
public class ServerEnv {

    /**
     * Empty until setEnvironment finds the address.
     */
    public static String baseUrl = "";

    public static void setEnvironment(String environment) {
        Map<String, String> config = YSMixSDKTools.getAssetPropConfig(YSMixApplication.getContext(),
                "belvaza_mix_environment_" + environment + ".properties");
        String url = config == null ? null : config.get("YS_MIX_MEDIA_URL");
        // A missing file or key resets baseUrl to "", even when an earlier call had set it.
        baseUrl = url == null ? "" : url;
    }
}
