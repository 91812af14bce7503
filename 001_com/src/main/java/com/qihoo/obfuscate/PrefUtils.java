/*
 * Thin getters and setters over one private preferences file. Each put opens its own editor and
 * commits synchronously, so the value is written by the time the call returns.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings, kept in the "qihoo_sdk_config" preferences.
 */
final class PrefUtils {
    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qihoo_sdk_config", Context.MODE_PRIVATE);
    }

    static void putBoolean(Context context, String key, boolean value) {
        // The boolean result of commit is dropped, so a failed write is not reported to the
        // caller.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return prefs(context).getInt(key, 0);
    }

    static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    static String getString(Context context, String key) {
        // A missing key reads as an empty string.
        return prefs(context).getString(key, "");
    }
}
