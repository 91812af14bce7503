/*
 * Shows the BBSView's progress overlay when a page starts and hides it when the page finishes; the
 * chrome client may hide it earlier.
 */
package com.qihoo.obfuscate;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvotor.outsdk.support.bbs.view.BBSView;

/**
 * Shows the forum page's loading overlay while a page loads.
 */
public final class BBSWebViewClient extends WebViewClient {
    private final BBSView view;

    public BBSWebViewClient(BBSView view) {
        this.view = view;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Runs for every page the view loads, including links followed inside it.
        BBSView.getProgressView(view).show();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        BBSView.getProgressView(view).hide();
    }
}
