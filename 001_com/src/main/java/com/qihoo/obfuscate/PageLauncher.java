/*
 * Starts ContainerActivity with a copy of the caller's intent that carries the page URL and where
 * the page was opened from.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens a page of the library in ContainerActivity.
 */
public final class PageLauncher {
    private PageLauncher() {
    }

    /** A null url opens the forum. page_from tells where the page was opened from. */
    public static void open(Context context, Intent intent, String url, String from) {
        // Cloned so the extras and the flag added here leave the caller's intent unchanged.
        Intent in = (Intent) intent.clone();
        in.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
        in.putExtra("page_url", url);
        in.putExtra("page_from", from);
        // NEW_TASK lets a context that is not an activity start the page.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }

    /** The page that was asked for, or the forum when none was. */
    public static String buildUrl(Context context, String forumUrl, String pageUrl) {
        // An empty pageUrl counts as none, the same as null.
        return TextUtils.isEmpty(pageUrl) ? forumUrl : pageUrl;
    }
}
