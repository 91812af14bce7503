/*
 * One click listener shared by three views of the message window, told apart by identity. Back
 * closes through the window's callback, mark-all-read marks every message read, and reload
 * refreshes the list. Any other view is ignored.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

/**
 * The message window's back, mark-all-read and reload taps.
 */
public final class WindowClickListener implements View.OnClickListener {
    private final SystemMessageWindow window;

    public WindowClickListener(SystemMessageWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (v == SystemMessageWindow.getBackButton(window)) {
            SystemMessageWindow.getCallback(window).close();
        } else if (v == SystemMessageWindow.getMarkAllReadView(window)) {
            SystemMessageWindow.markAllRead(window);
        } else if (v == SystemMessageWindow.getReloadView(window)) {
            window.refresh();
        }
    }
}
