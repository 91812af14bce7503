/*
 * Chrome client for a BBSView, reaching the view's overlay, activity and request code through the
 * view's static accessors.
 */
package com.qihoo.obfuscate;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garvotor.outsdk.support.bbs.view.BBSView;

/**
 * Hides the loading overlay once a page is done, and lets the forum's pages pick files to upload:
 * the chosen files come back through the host activity's result.
 */
public final class BBSWebChromeClient extends WebChromeClient {
    private final BBSView view;

    public BBSWebChromeClient(BBSView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // Hides the overlay at 100 even if onPageFinished has not arrived yet.
        if (progress >= 100) {
            BBSView.getProgressView(view).hide();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        BBSView.storeUploadMsg(view, callback);
        BBSView.getActivity(view).startActivityForResult(params.createIntent(), BBSView.getFileChooserActivityCode(view));
        // Returning true tells the WebView that the callback will be answered; ContainerActivity's
        // onActivityResult answers it under the same request code.
        return true;
    }
}
