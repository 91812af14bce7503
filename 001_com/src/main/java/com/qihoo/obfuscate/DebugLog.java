/*
 * Logs under one tag only the class and method that called log, info or debug.
 */
package com.qihoo.obfuscate;

import android.util.Log;

/**
 * Writes one log line at its level naming the method that called it.
 */
public final class DebugLog {
    static final String TAG = "QihooSdk";

    private DebugLog() {
    }

    static String caller() {
        // Index 0 is caller itself, 1 is the log method, and 2 is the code that logged.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        return element.getClassName() + "." + element.getMethodName();
    }

    public static void log() {
        Log.v(TAG, caller());
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }
}
