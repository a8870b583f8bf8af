/*
 * Loads the channel id, app id, app secret and server address list from a named asset into one
 * shared instance, and keeps the raw key-value map for later lookups by getValues. getInstance
 * must run before getSDKParams, because getSDKParams writes its results into the static instance
 * rather than the receiver.
 */
package com.ys.sdk.bean;

import android.content.Context;
import android.widget.Toast;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.YSMixSDKTools;
import com.ys.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class YSMixConfig {

    private Map<String, String> map = new HashMap<>();

    public int channelId;

    public String appId;

    public String appSecret;

    public String[] standbyUrl;

    public String baseUrl;

    private static YSMixConfig config;
    private YSMixConfig() {

    }

    public static YSMixConfig getInstance() {
        if (config == null) {
            config = new YSMixConfig();
        }
        return config;
    }

    /**
     * Replaces the stored map on every call. When the asset yields no entries, it shows a long
     * toast and logs an error naming the asset, then returns null and leaves the public fields
     * from any earlier load untouched.
     */
    public YSMixConfig getSDKParams(Context context, String asset) {

        map = YSMixSDKTools.getAssetPropConfig(context, asset);
        if (map == null || map.size() == 0) {
            Toast.makeText(YSMixSDK.getInstance().getContext(), asset + " 不存在", Toast.LENGTH_LONG).show();
            LogUtils.logError(asset + " 不存在");
            return null;
        }
        config.channelId = Integer.parseInt(map.get("YS_MIX_SDK_Channel"));
        config.appId = map.get("YS_MIX_SDK_APPID");
        config.appSecret = map.get("YS_MIX_SDK_APP_SECRET");
        // YS_MIX_SDK_URL holds comma-separated addresses: for "u1,u2", standbyUrl becomes
        // {"u1","u2"} and baseUrl becomes "u1". A value without commas gives a one-element array.
        config.standbyUrl = map.get("YS_MIX_SDK_URL").split(",");
        config.baseUrl = config.standbyUrl[0];
        LogUtils.logSilent("使用默认地址");

        return config;
    }

    /**
     * A missing key, or a missing asset at the last load, yields "" instead of null.
     */
    public String getValues(String key) {
        return map == null || map.get(key) == null ? "" : map.get(key);
    }
}
