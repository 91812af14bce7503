/*
 * Replacement for the base library's build settings.
 */
package com.s1.lib.config;

public final class SdkConfig {
    /** Turns on the debug logs of the login code. */
    public static boolean DEBUG = false;

    private SdkConfig() {
    }
}
