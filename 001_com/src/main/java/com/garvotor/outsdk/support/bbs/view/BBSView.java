/*
 * Hosts a web page inside a vertical layout: a single-line back button at the top, then a frame
 * with the web viewer under a progress overlay, then one more full-size layer added last. The
 * constructor reads the page_url and page_from extras from the intent, builds the views, and ends
 * by starting a config request whose callback is given this view. The static methods take a view
 * argument and read or change its private fields, so the listener and client objects built with
 * this view can reach its state. loadForum adds fixed query parameters to the forum URL and the
 * back target, and handleBack compares the page's original URL against that back target.
 */
package com.garvotor.outsdk.support.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.BBSWebChromeClient;
import com.qihoo.obfuscate.BBSWebViewClient;
import com.qihoo.obfuscate.BackButtonListener;
import com.qihoo.obfuscate.ConfigRequest;
import com.qihoo.obfuscate.CommonUtils;
import com.qihoo.obfuscate.RequestConfigCallback;
import com.qihoo.obfuscate.RetryListener;
import com.qihoo.obfuscate.StringIds;
import com.qihoo.obfuscate.StringResolver;
import com.qihoo.obfuscate.PageLauncher;
import com.qihoo.obfuscate.DebugLog;
import com.qihoo.obfuscate.ResourceHelper;
import com.garvotor.outsdk.component.ProgressView;
import com.garvotor.outsdk.utils.web.view.WebViewer;

public class BBSView extends LinearLayout
{
    private String pageUrl;
    private String pageFrom;
    /**
     * Kept only for the static getter below; this class never reads it.
     */
    private int fileChooserActivityCode;
    /**
     * Written by both setUploadMsg and storeUploadMsg; the static form returns its argument so a
     * caller can store and use the callback in one expression.
     */
    private ValueCallback uploadMsg;
    /**
     * Stays null until loadForum gets a non-empty back target; while it is empty, handleBack
     * always falls through to web navigation.
     */
    private String targetUrl;
    private TextView backButton;
    private ProgressView progressView;
    private WebViewer webViewer;
    private Intent intent;
    private Activity activity;

    public BBSView(Activity activity, Intent intent)
    {
        // The private constructor only runs the LinearLayout setup; activity must be assigned
        // before any child view is built, since every view and dipToPx call below uses it.
        this(activity);
        this.activity = activity;
        this.intent = intent;
        // Both extras may be absent. A missing page_from later appends the literal text "null" as
        // the bbsfrom value, because string concatenation prints a null String that way.
        pageUrl = intent.getStringExtra("page_url");
        pageFrom = intent.getStringExtra("page_from");
        setPadding(0, CommonUtils.dipToPx(this.activity, 3F), 0, 0);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        backButton = new TextView(this.activity);
        LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonParams.gravity = Gravity.RIGHT;
        backButton.setLayoutParams(backButtonParams);
        ResourceHelper.getInstance(this.activity);
        ResourceHelper.setBackground(backButton, -2013265734);
        backButton.setPadding(CommonUtils.dipToPx(this.activity, 26F), 0, CommonUtils.dipToPx(this.activity, 17F), 0);
        backButton.setIncludeFontPadding(false);
        backButton.setGravity(Gravity.CENTER);
        backButton.setSingleLine(true);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
        backButton.setTextColor(Color.WHITE);
        backButton.setText("\u8fd4\u56de\u6e38\u620f");
        // The listener receives this view, so it can reach the view's state through the static
        // accessors.
        backButton.setOnClickListener(new BackButtonListener(this));
        addView(backButton);
        FrameLayout frame = new FrameLayout(this.activity);
        frame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout webLayer = new FrameLayout(this.activity);
        webLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ResourceHelper.getInstance(this.activity);
        ResourceHelper.setBackground(webLayer, -2013265732);
        webViewer = new WebViewer(this.activity);
        webViewer.setBackgroundColor(Color.WHITE);
        webViewer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webViewer.setOnWebViewClient(new BBSWebViewClient(this));
        webViewer.setOnWebChromeClient(new BBSWebChromeClient(this));
        webLayer.addView(webViewer);
        progressView = new ProgressView(this.activity);
        progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
        progressView.setTipText(StringResolver.getString(StringIds.loading_tip));
        // The overlay is visible from construction; within this class it is hidden only when
        // loadForum gets an empty forum URL.
        progressView.show();
        // Added after the web viewer, so the FrameLayout draws the overlay on top of the page.
        webLayer.addView(progressView);
        frame.addView(webLayer);
        FrameLayout topLayer = new FrameLayout(this.activity);
        topLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ResourceHelper.getInstance(this.activity);
        ResourceHelper.setBackground(topLayer, -2013265732);
        // Added after webLayer, so this layer sits above both the page and the progress overlay.
        frame.addView(topLayer);
        addView(frame);
        // Runs last, so every field the callback can reach through the static accessors is already
        // set.
        requestConfig();
    }

    private void requestConfig()
    {
        // Each call makes a new request object; reloadConfig goes through here as well.
        ConfigRequest configrequest = new ConfigRequest(activity);
        configrequest.request(new RequestConfigCallback(this));
    }

    private BBSView(Context context)
    {
        super(context);
    }

    public final ValueCallback getUploadMsg()
    {
        return uploadMsg;
    }

    public void setFileChooserActivityCode(int i)
    {
        fileChooserActivityCode = i;
    }

    public void setUploadMsg(ValueCallback valuecallback)
    {
        uploadMsg = valuecallback;
    }

    /**
     * Returns false after clearing history when the page is the back target, otherwise whatever
     * goBack returns; a null or empty original URL skips the comparison.
     */
    public final boolean handleBack()
    {
        if(!TextUtils.isEmpty(targetUrl)) {
            String originalUrl = webViewer.getOriginalUrl();
            if(!TextUtils.isEmpty(originalUrl)) {
                String strippedUrl = originalUrl.replace("&pos=api", "");
                // On the target page the web history is cleared instead of navigating back
                if(targetUrl.equals(strippedUrl)) {
                    webViewer.clear();
                    return false;
                }
            }
        }

        return webViewer.goBack();
    }

    public final void destroy()
    {
        // pause, resume and this destroy forward straight to the web viewer; none of them touch
        // the other views.
        webViewer.destory();
    }

    public final void pause()
    {
        webViewer.pause();
    }

    public final void resume()
    {
        webViewer.resume();
    }

    public static Activity getActivity(BBSView bbsview)
    {
        return bbsview.activity;
    }

    public static ValueCallback storeUploadMsg(BBSView bbsview, ValueCallback valuecallback)
    {
        bbsview.uploadMsg = valuecallback;
        return valuecallback;
    }

    public static int getFileChooserActivityCode(BBSView bbsview)
    {
        return bbsview.fileChooserActivityCode;
    }

    public static ProgressView getProgressView(BBSView bbsview)
    {
        return bbsview.progressView;
    }

    /**
     * An empty forumUrl shows the failed view with a retry listener; otherwise the URL gets its
     * suffixes, passes through PageLauncher.buildUrl with pageParam, and is loaded.
     */
    public static void loadForum(BBSView bbsview, String forumUrl, String pageParam, String backTarget)
    {
        if(bbsview.webViewer == null) {
            // With no web viewer there is nothing to load into, so the hosting activity is closed.
            bbsview.activity.finish();
        } else {
            if(TextUtils.isEmpty(forumUrl)) {
                bbsview.progressView.hide();
                bbsview.webViewer.loadFailedView(new RetryListener(bbsview));
            } else {
                String url = forumUrl.trim();
                if(url.indexOf("?") == -1)
                    url = url + "?tj=zhushou";
                else
                if(url.indexOf("?") == url.length() - 1)
                    url = url + "tj=zhushou";
                else
                    url = url + "&tj=zhushou";
                url = url + "&bbsfrom=" + bbsview.pageFrom;
                // The back target gets the same suffixes as the forum URL so handleBack can
                // compare it with the loaded page; an empty backTarget keeps any earlier
                // targetUrl.
                if(!TextUtils.isEmpty(backTarget)) {
                    bbsview.targetUrl = backTarget;
                    if(bbsview.targetUrl.indexOf("?") == -1) {
                        bbsview.targetUrl = bbsview.targetUrl + "?tj=zhushou";
                    } else
                    if(bbsview.targetUrl.indexOf("?") == bbsview.targetUrl.length() - 1) {
                        bbsview.targetUrl = bbsview.targetUrl + "tj=zhushou";
                    } else {
                        bbsview.targetUrl = bbsview.targetUrl + "&tj=zhushou";
                    }
                    bbsview.targetUrl = bbsview.targetUrl + "&bbsfrom=" + bbsview.pageFrom;
                }
                String targetLog = "target = " + bbsview.targetUrl;
                DebugLog.log();
                // Only the forum URL goes through buildUrl; targetUrl keeps just the two suffixes,
                // so handleBack matches a page whose original URL equals that suffixed form.
                url = PageLauncher.buildUrl(bbsview.activity, url, pageParam);
                String urlLog = "Forum Url: " + url;
                DebugLog.log();
                bbsview.webViewer.loadUrl(url);
            }
        }
    }

    public static void reloadConfig(BBSView bbsview)
    {
        // Starts a fresh config request, which again hands this view to a new callback.
        bbsview.requestConfig();
    }

    public static String getPageUrl(BBSView bbsview)
    {
        return bbsview.pageUrl;
    }

    public static WebViewer getWebViewer(BBSView bbsview)
    {
        return bbsview.webViewer;
    }

    public static TextView getBackButton(BBSView bbsview)
    {
        return bbsview.backButton;
    }

    public static Intent getIntent(BBSView bbsview)
    {
        return bbsview.intent;
    }
}
