/*
 * Keeps one process-wide instance that holds the message list saved by the prefetch and shows the
 * message window as a full-screen overlay. The WindowManager is taken from the context of the
 * first getInstance call. open adds a window only when none is showing. close, reached from the
 * window through WindowCallback, removes and releases it, then clears the field so a later open
 * can show a new one.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the messages and opens the message window over the game.
 */
public final class MessageCenter {
    private static MessageCenter instance;

    private final WindowManager windowManager;
    List messages = new ArrayList();
    boolean opened = false;
    SystemMessageWindow window;

    private MessageCenter(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized MessageCenter getInstance(Context context) {
        if (instance == null) {
            // Only the first context is used; contexts given to later calls are ignored.
            instance = new MessageCenter(context);
        }
        return instance;
    }

    public void open(Context context) {
        // At most one window at a time: an open while one shows does nothing.
        if (window != null) {
            return;
        }
        window = new SystemMessageWindow(context, new WindowCallback(this));
        // TYPE_PHONE with no flags: the overlay fills the screen, takes focus and touches, and
        // stays translucent where the window draws nothing.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);
        windowManager.addView(window, params);
        window.refresh();
    }

    final void close() {
        if (window != null) {
            windowManager.removeView(window);
            window.release();
            // Cleared so the next open builds a fresh window.
            window = null;
        }
    }

    public void setStatus(boolean opened) {
        this.opened = opened;
    }

    public void saveMessages(List messages) {
        this.messages = messages;
    }
}
