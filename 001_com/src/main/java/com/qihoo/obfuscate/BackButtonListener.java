/*
 * Finishes the view's activity outright, without first offering the key to the view as
 * ContainerActivity does for the device back key.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.bbs.view.BBSView;

/**
 * The forum page's back button leaves the page.
 */
public final class BackButtonListener implements View.OnClickListener {
    private final BBSView view;

    public BackButtonListener(BBSView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        BBSView.getActivity(view).finish();
    }
}
