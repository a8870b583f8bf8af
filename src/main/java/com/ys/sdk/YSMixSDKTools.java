package com.ys.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.belvaza.sdk.tools.LocalFileUtils;

import java.util.Map;

public class YSMixSDKTools {

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /**
     * 读取assets下的properties配置，键和值去掉首尾空格
     *
     * @return the settings, or null when the asset cannot be read
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        return LocalFileUtils.loadProperties(context, assetName);
    }
}
