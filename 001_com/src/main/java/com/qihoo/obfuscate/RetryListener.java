/*
 * Retries the forum configuration from the failed view: the progress view is shown first, then the
 * configuration is asked for again.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.bbs.view.BBSView;

/**
 * Tapping the forum page's failed view asks for the forum configuration again.
 */
public final class RetryListener implements View.OnClickListener {
    private final BBSView view;

    public RetryListener(BBSView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        BBSView.getProgressView(view).show();
        BBSView.reloadConfig(view);
    }
}
