/*
 * Digests the text's UTF-8 bytes; any failure gives "".
 */
package com.qihoo.obfuscate;

import java.security.MessageDigest;

/**
 * Lowercase hex MD5 of a text.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking keeps negative bytes from sign-extending: -1 prints as ff, and 10 prints
                // as 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
