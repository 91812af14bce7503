/*
 * Stacks a JavaScript-enabled WebView and a full-size failed view in one frame, with only one of
 * them visible at a time. loadUrl always brings the web view back before it loads. loadFailedView
 * swaps in the failed view and gives it the caller's retry action. Lifecycle calls go straight to
 * the WebView, and after destory the web view must not be used again.
 */
package com.garvotor.outsdk.utils.web.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A web view with a failed view in its place when a page cannot be had.
 */
public class WebViewer extends FrameLayout {
    private final WebView webView;
    private final TextView failedView;

    public WebViewer(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        failedView = new TextView(context);
        failedView.setGravity(Gravity.CENTER);
        failedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        failedView.setTextColor(Color.DKGRAY);
        failedView.setText("加载失败，点击重试");
        failedView.setVisibility(View.GONE);
        // Both views fill the frame, and the failed view is added last, so it lies on top.
        addView(failedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setOnWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        // Hides any failed view left from an earlier attempt, so a retry shows the page again.
        failedView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    /** False when there is no page to go back to. */
    public boolean goBack() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    /**
     * Clears only the history; the loaded page stays.
     */
    public void clear() {
        webView.clearHistory();
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destory() {
        // The web view is taken out of the layout before it is destroyed, so the frame no longer
        // holds a destroyed view.
        removeView(webView);
        webView.destroy();
    }

    public void loadFailedView(OnClickListener retryListener) {
        webView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        failedView.setOnClickListener(retryListener);
    }
}
