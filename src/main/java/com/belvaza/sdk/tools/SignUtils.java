/*
 * Signs request parameters. It drops blank values and the signature and signType keys, joins the
 * rest as key=value pairs in sorted key order, appends the app secret, and hashes the text with
 * MD5. Both sides must build this exact string for signatures to match.
 */
package com.belvaza.sdk.tools;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtils {

    public static String signatureKey = "signature";
    public static String signTypeKey = "signType";

    /**
     * Keys are cast to String, so a map with a non-String key throws ClassCastException. The key
     * match on signature and signType ignores case.
     */
    private static Map filterParams(Map map) {
        Map filtered = new HashMap();
        if (map == null || map.isEmpty()) {
            return filtered;
        }

        for (Object keyObj : map.keySet()) {
            String key = (String) keyObj;
            Object value = map.get(key);
            if (isBlankValue(value) || key.equalsIgnoreCase(signatureKey) || key.equalsIgnoreCase(signTypeKey)) {
                // skip
            } else {
                filtered.put(key, value);
            }
        }
        return filtered;
    }

    /**
     * A null or empty map gives an empty signature. For example, {b=2, a=1, signature=x} becomes
     * "a=1&b=2&appSecret=" plus the secret, and that text is hashed.
     */
    public static String generateSign(Map map, String signType) {
        String sign = "";
        if (map != null && !map.isEmpty()) {
            Map filtered = filterParams(map);
            String qs = buildQueryString(filtered);
            LogUtil.logInfo(qs);
            if ("".equals("") || signType.equalsIgnoreCase("MD5")) {
                String appSecret = Functions.getAppSecret();
                String signText = qs + "&appSecret=" + appSecret;
                sign = HashUtils.md5(signText);
            }
        }
        return sign;
    }

    private static String buildQueryString(Map map) {
        // 对 key 进行排序 ， 得到一个排序后的数组
        List<String> keys = new ArrayList(map.keySet());
        // Natural String order is case-sensitive, so upper-case keys sort before lower-case ones:
        // "Z" comes before "a".
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        int length = keys.size();
        for (int i = 0; i < length; i++) {
            String k = keys.get(i);
            Object v = map.get(k);
            // Values are written through their toString() without URL encoding, so the signed text
            // can differ from the encoded query actually sent.
            query.append(k).append("=").append(v);
            if (i != length - 1) {
                query.append("&");
            }
        }
        return query.toString();
    }

    /**
     * Only null and empty strings count as blank; a whitespace string, 0 or false is kept and
     * signed.
     */
    public static boolean isBlankValue(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return TextUtils.isEmpty(value.toString());
        }
        return false;
    }
}
