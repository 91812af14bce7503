/*
 * Hosts a BBSView for intents that carry page_from and finishes at once for any other intent, so
 * every later callback must cope with a null view. Lifecycle calls are passed on to the view, and
 * the back key goes to the view first. A file picked for a page comes back here: the view's chrome
 * client starts the chooser under FILE_CHOOSER_REQUEST, and onActivityResult hands the parsed URIs
 * to the callback the view stored.
 */
package com.garvotor.insdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.garvotor.outsdk.support.bbs.view.BBSView;

/**
 * Hosts the library's pages: an intent with page_url/page_from shows them in a BBSView. The other
 * function codes belong to the sign-in and billing service, which is not part of this library:
 * for them it shows nothing and finishes.
 */
public class ContainerActivity extends Activity {
    /**
     * Given to the view so that the chooser it starts reports back to onActivityResult under this
     * same code.
     */
    static final int FILE_CHOOSER_REQUEST = 100;

    private BBSView bbsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!intent.hasExtra("page_from")) {
            finish();
            return;
        }
        bbsView = new BBSView(this, intent);
        bbsView.setFileChooserActivityCode(FILE_CHOOSER_REQUEST);
        setContentView(bbsView);
    }

    @Override
    public void onBackPressed() {
        // The activity's default back runs only when the view reports that it did not take the
        // key.
        if (bbsView == null || !bbsView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bbsView != null) {
            bbsView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bbsView != null) {
            bbsView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (bbsView != null) {
            bbsView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValueCallback uploadMsg = bbsView == null ? null : bbsView.getUploadMsg();
        if (requestCode == FILE_CHOOSER_REQUEST && uploadMsg != null) {
            uploadMsg.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // After this, a later result under the same code finds no callback and is skipped.
            bbsView.setUploadMsg(null);
        }
    }
}
