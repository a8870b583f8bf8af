/*
 * Computes an HMAC-SHA1 of a byte array keyed by a UTF-8 secret and returns it as lowercase hex or
 * in Base64Utils' dotted encoding; the hex form throws on failure while the Base64 form returns
 * null.
 */
package com.xiaomi.adc;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSigner {
    public static String hmacSha1Hex(final byte[] data, String secret) throws Exception {
        final byte[] keyBytes = secret.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(secretKeySpec);
        byte[] digest = mac.doFinal(data);
        return toHexString(digest).toString();
    }

    public static String hmacSha1Base64(final byte[] data, String secret) {
        try {
            final byte[] keyBytes = secret.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            byte[] digest = mac.doFinal(data);
            return Base64Utils.encodeBase64Dotted(digest);
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * "%02x" formats each byte as unsigned, so -1 becomes "ff" and 10 becomes "0a", giving 40 hex
     * characters for a 20-byte SHA-1 MAC.
     */
    private static StringBuilder toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb;
    }
}
