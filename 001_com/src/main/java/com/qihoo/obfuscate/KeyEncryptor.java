/*
 * One shared instance encrypts with CryptoUtil under a fixed key and gives Base64 text, or null on
 * failure.
 */
package com.qihoo.obfuscate;

/**
 * Encrypts a request's session key under the transport key the configuration service shares.
 */
public final class KeyEncryptor {
    private static final String TRANSPORT_KEY = "msdkTransportK3y";
    private static final KeyEncryptor INSTANCE = new KeyEncryptor();

    public static KeyEncryptor getInstance() {
        return INSTANCE;
    }

    public String encrypt(String key) {
        return CryptoUtil.encrypt(key, TRANSPORT_KEY);
    }
}
