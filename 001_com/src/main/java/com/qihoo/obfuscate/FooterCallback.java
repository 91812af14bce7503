/*
 * Holds the message window and calls its static requestMore; SystemMessageListFooterView calls
 * onRetry when its error row is tapped.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

/**
 * A tap on the list footer's network error asks for the next page again.
 */
public final class FooterCallback {
    private final SystemMessageWindow window;

    public FooterCallback(SystemMessageWindow window) {
        this.window = window;
    }

    public void onRetry() {
        SystemMessageWindow.requestMore(window);
    }
}
