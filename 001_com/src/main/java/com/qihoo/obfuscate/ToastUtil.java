/*
 * Shows a toast at once; like any Toast, it needs a thread with a Looper.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
