/*
 * Handles the answer to a first-page request for the message window. A failed or empty page
 * switches to the empty view. Otherwise the page replaces the shown messages, its paging state is
 * copied into the window and the list view is shown. takePage is static and takes the window as an
 * argument.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

import java.util.List;

import org.json.JSONObject;

/**
 * Shows the first page of messages and the unread count, or the empty view.
 */
public final class RefreshResultCallback implements RequestListener {
    private final SystemMessageWindow window;

    public RefreshResultCallback(SystemMessageWindow window) {
        this.window = window;
    }

    /** Takes a page into the window: more to come, last id and unread count. */
    static void takePage(SystemMessageWindow window, JSONObject page, List messages) {
        // Only a has_more of exactly 1 means more pages; a missing field reads as 0.
        SystemMessageWindow.setHasMore(window, page.optInt("has_more") == 1);
        if (!messages.isEmpty()) {
            // An empty page leaves the window's previous last id in place.
            SystemMessageWindow.setLastMessageId(window, ((JSONObject) messages.get(messages.size() - 1)).optString("id"));
        }
        SystemMessageWindow.updateUnreadCount(window, page.optInt("unread"));
        // The footer is hidden once a page has arrived.
        SystemMessageWindow.getFooterView(window).setVisibility(View.GONE);
    }

    @Override
    public void onResult(int code, String message, Object result) {
        List messages = MessageFetchTask.toList(result);
        if (messages == null || messages.isEmpty()) {
            SystemMessageWindow.switchToEmptyView(window);
            return;
        }
        // Replacing comes before takePage, so the paging state describes the list now shown.
        SystemMessageWindow.replaceMessages(window, messages);
        takePage(window, (JSONObject) result, messages);
        SystemMessageWindow.switchToListView(window);
    }
}
