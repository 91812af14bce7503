/*
 * Watches the message list's scroll state and asks the window whether the next page should load.
 */
package com.qihoo.obfuscate;

import android.widget.AbsListView;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

/**
 * When a scroll of the message list comes to rest near its end, the next page is loaded.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    private final SystemMessageWindow window;

    public ScrollListener(SystemMessageWindow window) {
        this.window = window;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the end of a scroll triggers the check, so one gesture asks once, not on every
        // frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            SystemMessageWindow.checkLoadMore(window);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
