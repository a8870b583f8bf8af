/*
 * Encodes bytes as URL-safe, unwrapped Base64 with '=' padding swapped for '.', and reverses that
 * swap before decoding.
 */
package com.xiaomi.adc;

import android.util.Base64;

/**
 * base64编码工具
 */
public final class Base64Utils {

    /**
     * 编码为网络安全的base64字符串
     *
     * @param data 数据
     * @return 安全的base64字符串
     */
    public static String encodeBase64Dotted(byte[] data) {
        // Example: a single byte encodes to two characters followed by ".." instead of "==".
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP)
                .replaceAll("=", ".");
    }

    /**
     * encodeBase64Dotted的逆运算
     */
    public static byte[] decodeBase64Dotted(String text) {
        return Base64.decode(text.replace('.', '='), Base64.URL_SAFE | Base64.NO_WRAP);
    }

}
