/*
 * Handles a tap on one message JSON. An unread message ("read" is 0 or missing) is marked 1 in
 * place and lowers the window's unread count once, so a second tap does not lower it again. The
 * message is then set as the expanded one by its id, and its url, if it has one, is opened.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tapped message is marked read, expanded, and its page opened when it has one.
 */
public final class AdapterListener {
    private final SystemMessageWindow window;

    public AdapterListener(SystemMessageWindow window) {
        this.window = window;
    }

    void onMessageClick(JSONObject message) {
        if (message.optInt("read") == 0) {
            try {
                message.put("read", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SystemMessageWindow.decrementUnreadCount(window);
        }
        window.setExpandMsg(message.optString("id"));
        String url = message.optString("url");
        if (!TextUtils.isEmpty(url)) {
            SystemMessageWindow.openMessagePage(window, url);
        }
    }
}
