/*
 * Reacts to the two app-state actions by adding or removing the overlay's planningView through the
 * overlay's window manager, reading and writing the overlay's fields directly.
 */
package com.qihoo.obfuscate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the activity popup off the screen while the app is in the background, and puts it back
 * when the app is on top again.
 */
final class AppStateReceiver extends BroadcastReceiver {
    private final HuodongOverlay overlay;

    AppStateReceiver(HuodongOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_app_on_top".equals(intent.getAction())) {
            // The added flag keeps a repeated on-top broadcast from adding the same view twice.
            if (!overlay.added) {
                overlay.windowManager.addView(overlay.planningView, overlay.layoutParams);
                HuodongOverlay.markAdded(overlay);
            }
        } else if ("action_app_on_background".equals(intent.getAction())) {
            // Also requires a parent, so a view already off the screen is not removed again.
            if (overlay.added && overlay.planningView.getParent() != null) {
                overlay.windowManager.removeView(overlay.planningView);
                overlay.added = false;
            }
        }
    }
}
