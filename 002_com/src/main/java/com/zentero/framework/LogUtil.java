/*
 * A static, non-instantiable wrapper that passes the tag and message to Android's Log.w.
 */
package com.zentero.framework;

import android.util.Log;

/**
 * Warning lines of the crash logger.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
