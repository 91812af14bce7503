/*
 * Robolectric tests of the forum page inside ContainerActivity. Each test sets the forum and back
 * URLs on a stub backend, opens the activity, and waits for the WebView's last loaded URL. The
 * tests check the query added to forum URLs, back handling on and off the back target, and the
 * failed view with its retry.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.outsdk.support.bbs.view.BBSView;
import com.garvotor.outsdk.utils.web.view.WebViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class BBSViewTest {
    /**
     * Serves as both forum_url and back_url in the first test, so the page loaded is also the back
     * target.
     */
    private static final String FORUM = "http://msdk.example/bbs/home";
    private StubBackend backend;
    private ContainerActivity activity;
    private BBSView bbsView;

    @Before
    public void setUp() throws Exception {
        // Host.start gives the stub backend whose fields set the forum configuration answer;
        // tearDown stops it so each test begins fresh.
        backend = Host.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open(String pageUrl) {
        // page_from "fuchuang" is the value that reappears as bbsfrom in the loaded URL.
        Intent intent = new Intent().putExtra("page_url", pageUrl).putExtra("page_from", "fuchuang");
        activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // The BBSView is the first child of the activity's content frame.
        bbsView = (BBSView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ShadowWebView web() {
        // The WebView is the WebViewer's first child; the failed view is its second.
        return shadowOf((WebView) BBSView.getWebViewer(bbsView).getChildAt(0));
    }

    @Test
    public void theForumLoadsAndBackOnTheTargetPageClearsTheHistory() throws Exception {
        backend.forumUrl = FORUM;
        backend.forumBackUrl = FORUM;
        open(null);
        Host.await(() -> web().getLastLoadedUrl() != null);
        // A forum URL without a query gets "?tj=zhushou&bbsfrom=fuchuang" appended.
        assertEquals(FORUM + "?tj=zhushou&bbsfrom=fuchuang", web().getLastLoadedUrl());

        web().setCanGoBack(true);
        // On the back target, back clears the history and finishes the activity even though the
        // WebView could go back.
        activity.onBackPressed();
        assertTrue(web().wasClearHistoryCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backElsewhereGoesBackInTheWebView() throws Exception {
        backend.forumUrl = FORUM;
        open("http://msdk.example/page/gift");
        Host.await(() -> web().getLastLoadedUrl() != null);
        // A given page URL loads exactly as passed, without the forum query.
        assertEquals("http://msdk.example/page/gift", web().getLastLoadedUrl());
        web().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The back button finishes the activity even when the WebView has history.
        BBSView.getBackButton(bbsView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyForumUrlShowsTheFailedViewWhoseRetryAsksAgain() throws Exception {
        backend.forumUrl = "";
        open(null);
        WebViewer viewer = BBSView.getWebViewer(bbsView);
        View failed = viewer.getChildAt(1);
        Host.await(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, BBSView.getProgressView(bbsView).getVisibility());
        // the top layer lies over it and must leave it readable
        View top = ((FrameLayout) bbsView.getChildAt(1)).getChildAt(1);
        // The top layer's pixel at (24, 24) has alpha 0, so the failed view stays visible through
        // it.
        assertEquals(0, Color.alpha(((BitmapDrawable) top.getBackground()).getBitmap().getPixel(24, 24)));

        backend.forumUrl = FORUM;
        // Once a forum URL is set, the retry tap reloads, and the failed view is hidden again.
        failed.performClick();
        Host.await(() -> web().getLastLoadedUrl() != null);
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void loadForumAddsItsQueryToEachUrlForm() throws Exception {
        backend.forumUrl = "";
        open(null);
        BBSView.loadForum(bbsView, " http://f/a? ", null, "http://f/a?x=1");
        assertEquals("http://f/a?tj=zhushou&bbsfrom=fuchuang", web().getLastLoadedUrl());
        BBSView.loadForum(bbsView, "http://f/a?x=1", null, null);
        // An existing query gets the forum query joined with "&".
        assertEquals("http://f/a?x=1&tj=zhushou&bbsfrom=fuchuang", web().getLastLoadedUrl());

        // the back target got the same query, so back on that page clears the history
        web().pushEntryToHistory("http://f/a?x=1&tj=zhushou&bbsfrom=fuchuang&pos=api");
        // The history entry starts with the back target plus its query, so handleBack returns
        // false and clears the history.
        assertFalse(bbsView.handleBack());
        assertTrue(web().wasClearHistoryCalled());
    }
}
