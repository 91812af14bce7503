/*
 * Holds the channel's app key and secret as package-visible final fields, set once by the
 * constructor.
 */
package com.dornero.android;

/**
 * The game's app key and secret for the channel.
 */
public final class SkynetSettings {
    final String appKey;
    final String appSecret;

    public SkynetSettings(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
