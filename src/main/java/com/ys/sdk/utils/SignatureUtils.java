/*
 * Turns a parameter map into a signature string. md5 is also used on its own by HeaderInterceptor.
 */
package com.ys.sdk.utils;

import android.text.TextUtils;

import com.xiaomi.adc.HashUtils;
import com.ys.sdk.bean.YSMixConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signs request parameters: the non-empty parameters sorted by name as k=v joined by '&', then
 * "&appSecret=" and the app secret of the config, hashed with MD5 (lowercase hex).
 */
public class SignatureUtils {

    /**
     * 签名参数名
     */
    public static final String SIGN_PARAM = "sign";

    /**
     * Name under which the app secret joins the signed text
     */
    public static final String SIGN_KEY = "appSecret";

    public static String sign(Map<String, String> params, String secretKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorted in natural String order, so uppercase names come before lowercase ones.
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // The sign entry is skipped, so re-signing a map that already holds its signature
            // gives the same result.
            if (!SIGN_PARAM.equals(key) && !TextUtils.isEmpty(value)) {
                text.append(key).append('=').append(value).append('&');
            }
        }
        // The name comes from secretKey and the value from the config. With SIGN_KEY, the map
        // {b=2, a=1, c=""} signs "a=1&b=2&appSecret=" followed by the secret.
        text.append(secretKey).append('=').append(YSMixConfig.getInstance().appSecret);
        return md5(text.toString());
    }

    public static String md5(String text) {
        return HashUtils.md5HexOfString(text);
    }
}
