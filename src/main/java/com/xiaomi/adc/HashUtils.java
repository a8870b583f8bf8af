/*
 * Computes MD5 and SHA-256 digests of bytes or text and renders them as lowercase hex, with MD5
 * variants that differ in input type, output length and failure handling. The MD5 encoders first
 * shift each signed digest byte into 0..255, so every byte becomes exactly two hex digits.
 * randomId builds on md5Hex and hashes a random UUID string into a 32-character id. HEX_DIGITS is
 * the only field and is only read.
 */
package com.xiaomi.adc;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class HashUtils {
    /**
     * Lookup table indexed by a nibble value from 0 to 15; md5HexOfString is the only method that
     * reads it.
     */
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
        "5", "6", "7", "8", "9",
        "a", "b", "c", "d", "e", "f"
    };

    // Returns the middle 16 characters of the 32-digit MD5 hex string.
    public static String md5Hex16(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            StringBuffer sb = new StringBuffer();
            byte[] encode = digest.digest();
            for (int i = 0; i < encode.length; i++) {
                int b = encode[i];
                // Java bytes are signed, so adding 256 turns -1 into 255, which prints as "ff"
                // rather than a negative hex string.
                if (b < 0) {
                    b += 256;
                }

                // Values below 16 need a leading zero, so 0x0a becomes "0a" and the full string
                // stays 32 characters for the 16-byte digest.
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            // The hex string has 32 characters, and substring(8, 24) keeps indices 8 to 23, which
            // are the digits of digest bytes 4 through 11.
            return sb.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm gives null instead of an exception, so callers must handle null
            // as well as null input.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw 16-byte MD5 digest, or null for null input or a missing algorithm.
     */
    public static byte[] md5Bytes(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5Hex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(data);
                StringBuffer sb = new StringBuffer();
                byte[] encode = digest.digest();
                for (int i = 0; i < encode.length; i++) {
                    int b = encode[i];
                    if (b < 0) {
                        b += 256;
                    }
                    if (b < 16) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(b));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The string's bytes come from the platform default charset, so this can differ from hash,
     * which uses UTF-8; both null and empty input give null.
     */
    public static final String md5HexOfString(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        } else {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
            }
            messageDigest.update(string.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                int bt = bytes[i];
                if (bt < 0) {
                    bt += 256;
                }
                // Splits the byte into nibbles: 0xb7 is 183, which gives high 11 ("b") and low 7
                // ("7").
                int high = bt / 16;
                int low = bt % 16;
                stringBuffer.append(HEX_DIGITS[high] + HEX_DIGITS[low]);
            }

            return stringBuffer.toString();
        }
    }

    /**
     * SHA-256 of the UTF-8 text as 64 lowercase hex chars; null for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // %02x formats a Byte as unsigned, so 0xff prints as "ff" and 0x05 as "05".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Unlike the MD5 helpers, a missing algorithm or charset surfaces as an unchecked
            // exception rather than null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new random id: 32 lowercase hex chars.
     */
    public static String randomId() {
        // The UUID's text form is hashed, so the id is 32 plain hex characters without the UUID's
        // dashes.
        return md5Hex(UUID.randomUUID().toString().getBytes());
    }
}
