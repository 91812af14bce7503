/*
 * Handles the answer to HuodongRequest on the main thread; a transport failure or an error_code
 * other than 0 leaves the overlay untouched.
 */
package com.qihoo.obfuscate;

import org.json.JSONObject;

/**
 * Takes the served activity: its URL, how often a day it may show, then shows it if allowed.
 */
final class HuodongCallback implements RequestListener {
    private final HuodongOverlay overlay;

    HuodongCallback(HuodongOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onResult(int code, String message, Object result) {
        JSONObject json = (JSONObject) result;
        // A missing error_code reads as -1 and counts as a failure.
        if (code != 0 || json == null || json.optInt("error_code", -1) != 0) {
            return;
        }
        overlay.activityUrl = json.optString("url");
        // A missing perday is saved as 0.
        HuodongOverlay.saveDisplayPerDay(overlay, json.optInt("perday"));
        HuodongOverlay.showIfAllowed(overlay, overlay.activityUrl, json.optString("title"), json.optString("content"));
    }
}
