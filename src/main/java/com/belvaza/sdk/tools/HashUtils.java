/*
 * Two string hash helpers: md5 hands the work to a library routine, while digest computes SHA-256
 * with the JDK and encodes it as hex.
 */
package com.belvaza.sdk.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for request signatures (md5) and for clientInfoSign and encoded passwords (digest).
 */
public class HashUtils {

    /**
     * 32 lowercase hex characters; null for empty input.
     */
    public static String md5(String text) {
        return com.xiaomi.adc.HashUtils.md5HexOfString(text);
    }

    /**
     * SHA-256 of the UTF-8 bytes as 64 lowercase hex characters.
     */
    public static String digest(String text) {
        try {
            // A null text throws NullPointerException at getBytes.
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // %02x keeps the leading zero, so byte 0x0a becomes "0a" rather than "a", and the
                // result is always 64 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected. The
            // exception is rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
