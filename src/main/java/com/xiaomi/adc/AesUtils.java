/*
 * Wraps javax.crypto AES in ECB mode with PKCS5 padding. encrypt encodes the text as UTF-8 first,
 * while decrypt returns raw bytes that the caller decodes. A new Cipher is made for each call, so
 * the methods share no state, and every checked failure comes out as IllegalArgumentException with
 * the cause kept.
 */
package com.xiaomi.adc;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a raw 16, 24 or 32 byte key, so the same text and key always give
 * the same bytes. A wrong key or damaged data throws IllegalArgumentException.
 */
public final class AesUtils {

    private AesUtils() {
    }

    public static byte[] encrypt(String text, byte[] key) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException("aes encrypt failed", e);
        }
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("aes decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
