/*
 * Bound to the main looper, so a 100 sent from any thread dismisses the overlay on the UI thread;
 * other codes are ignored.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 100 dismisses the activity popup.
 */
final class HideHandler extends Handler {
    private final HuodongOverlay overlay;

    HideHandler(HuodongOverlay overlay) {
        super(Looper.getMainLooper());
        this.overlay = overlay;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            HuodongOverlay.dismiss(overlay);
        }
    }
}
