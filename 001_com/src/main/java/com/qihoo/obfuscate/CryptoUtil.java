/*
 * AES in ECB mode with PKCS5 padding, with Base64 text on the outside. encrypt returns null on
 * failure; decrypt throws and leaves the handling to its caller, as BaseRequestTask does.
 */
package com.qihoo.obfuscate;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a 16-character key, as Base64 text.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String text, String key) {
        try {
            return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String text, String key) throws Exception {
        // The input is trimmed first, so whitespace around the Base64 text is ignored.
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text.trim()), key), "UTF-8");
    }
}
