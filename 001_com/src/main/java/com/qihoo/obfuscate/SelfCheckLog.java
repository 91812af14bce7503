/*
 * Logs, at info level under the tag "SelfCheck", the text returned by DebugLog.caller.
 */
package com.qihoo.obfuscate;

import android.util.Log;

/**
 * Writes one self-check log line naming the method that called it.
 */
final class SelfCheckLog {
    private SelfCheckLog() {
    }

    static void log() {
        Log.i("SelfCheck", DebugLog.caller());
    }
}
