/*
 * Handles a next-page answer for the message window; when MessageFetchTask.toList gives null, the
 * footer switches to its retry state.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

import java.util.List;

import org.json.JSONObject;

/**
 * Adds the next page of messages, or shows the footer's network error.
 */
public final class LoadMoreResultCallback implements RequestListener {
    private final SystemMessageWindow window;

    public LoadMoreResultCallback(SystemMessageWindow window) {
        this.window = window;
    }

    @Override
    public void onResult(int code, String message, Object result) {
        List messages = MessageFetchTask.toList(result);
        if (messages == null) {
            SystemMessageWindow.getFooterView(window).showNetworkError();
            return;
        }
        MessageAdapter adapter = SystemMessageWindow.getAdapter(window);
        adapter.addAll(messages);
        adapter.notifyDataSetChanged();
        // Runs after the adapter has the messages, and hands the raw answer and the new messages
        // to RefreshResultCallback.takePage.
        RefreshResultCallback.takePage(window, (JSONObject) result, messages);
    }
}
