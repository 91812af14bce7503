/*
 * Turns the answer to the forum configuration request into one BBSView.loadForum call, with either
 * the answer's URLs or all nulls.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.bbs.view.BBSView;

import org.json.JSONObject;

/**
 * Loads the forum, or the page the view was opened for, once the forum configuration is in; with
 * no configuration the view shows its failed view.
 */
public final class RequestConfigCallback implements RequestListener {
    private final BBSView view;

    public RequestConfigCallback(BBSView view) {
        this.view = view;
    }

    @Override
    public void onResult(int code, String message, Object result) {
        JSONObject json = (JSONObject) result;
        // A failure code, no answer, or a missing or nonzero error_code all load with null values.
        if (code != 0 || json == null || json.optInt("error_code", -1) != 0) {
            BBSView.loadForum(view, null, null, null);
            return;
        }
        // optString turns a missing forum_url or back_url into an empty string; an empty forum URL
        // also ends at the failed view, as BBSViewTest checks.
        BBSView.loadForum(view, json.optString("forum_url"), BBSView.getPageUrl(view), json.optString("back_url"));
    }
}
