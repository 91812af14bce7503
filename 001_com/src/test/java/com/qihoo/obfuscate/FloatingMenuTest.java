/*
 * Robolectric tests of the floating icon and its menu, which live in two windows. setUp prefetches
 * messages for qid "1001" and waits until they are loaded, so the message item has data. Each test
 * then builds a menu whose listener writes "active" and "idle" into events. Taps and drags are
 * sent as raw touch events to the icon, and Host.idle runs the work they post.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {
    private StubBackend backend;
    private Activity activity;
    private FloatingMenu menu;
    /**
     * Records the listener calls in order, so a test can compare the whole sequence as one string.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleConfig.doPrefetch(activity, "1001", false);
        // Waits for the prefetch, so MessageCenter already holds the first page before the menu
        // exists.
        Host.await(ModuleConfig::isMessageLoaded);
        menu = new FloatingMenu(activity, new Intent(), new FloatingMenuListener() {
            @Override
            public void onActive() {
                events.append("active ");
            }

            @Override
            public void onIdle() {
                events.append("idle ");
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap() {
        // The icon is the first child of the float layout.
        View icon = menu.floatLayout.getChildAt(0);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up at the same point with no move counts as a tap.
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        Host.idle();
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void aTapOpensTheConfiguredMenuAndASecondTapClosesIt() {
        menu.addToWindow();
        Host.idle();
        // Both the icon window and the menu window are added.
        assertTrue(Host.windows().contains(menu.floatLayout) && Host.windows().contains(menu.menuLayout));
        assertEquals(0, params(menu.floatLayout).x);
        // Adding the menu reports idle once, and the icon starts at the left edge.
        assertEquals("idle ", events.toString());
        // forum, service, gift, strategy, message, account: the default config has all six, in order
        assertEquals(6, menu.menuRow.getChildCount());
        assertEquals(View.GONE, menu.menuLayout.getVisibility());

        tap();
        // collapsed is true while the menu is shown.
        assertTrue(menu.collapsed);
        assertEquals(View.VISIBLE, menu.menuLayout.getVisibility());
        tap();
        assertFalse(menu.collapsed);
        assertEquals(View.GONE, menu.menuLayout.getVisibility());

        menu.removeFromWindow();
        assertFalse(Host.windows().contains(menu.floatLayout) || Host.windows().contains(menu.menuLayout));
        assertFalse(menu.isAttached());
    }

    @Test
    public void itemsOpenTheirPages() {
        menu.addToWindow();
        tap();
        // The first item opens the forum: a null page URL, opened from "fuchuang".
        menu.menuRow.getChildAt(0).performClick();
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garvotor.insdk.activity.ContainerActivity", forum.getComponent().getClassName());
        assertNull(forum.getStringExtra("page_url"));
        assertEquals("fuchuang", forum.getStringExtra("page_from"));
        // Opening an item closes the menu.
        assertFalse(menu.collapsed);

        tap();
        menu.menuRow.getChildAt(2).performClick();
        // The third item opens the gift page by URL.
        assertEquals("http://msdk.example/page/gift", shadowOf(activity).getNextStartedActivity().getStringExtra("page_url"));

        tap();
        menu.menuRow.getChildAt(4).performClick();
        // The fifth item opens the message window through the MessageCenter singleton.
        assertNotNull(MessageCenter.getInstance(activity).window);
    }

    @Test
    public void withoutNetworkNothingOpens() {
        menu.addToWindow();
        tap();
        // Takes the network away; with no connection the item opens nothing and shows the toast.
        Host.network(-1);
        menu.menuRow.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[network_not_connected]", ShadowToast.getTextOfLatestToast());
        // The menu stays open after a refused item.
        assertTrue(menu.collapsed);
        // Restores a mobile connection for whatever runs next.
        Host.network(ConnectivityManager.TYPE_MOBILE);
    }

    @Test
    public void aDragMovesBothWindowsSnapsAndSavesThePosition() {
        menu.addToWindow();
        View icon = menu.floatLayout.getChildAt(0);
        touch(icon, MotionEvent.ACTION_DOWN, 0, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 30, 340);
        // Moving from (0, 300) to (30, 340) moves both windows to x 30, following the finger's x
        // offset.
        assertEquals(30, params(menu.floatLayout).x);
        assertEquals(30, params(menu.menuLayout).x);
        int y = params(menu.floatLayout).y;
        touch(icon, MotionEvent.ACTION_UP, 30, 340);
        // On release the icon snaps to the left edge, and the menu window follows it.
        assertEquals(0, params(menu.floatLayout).x);
        assertEquals(0, params(menu.menuLayout).x);
        assertEquals(y, params(menu.menuLayout).y);
        // A drag reports active while moving and idle again after release.
        assertEquals("idle active idle ", events.toString());

        menu.removeFromWindow();
        FloatingMenu again = new FloatingMenu(activity, new Intent(), menu.listener);
        again.addToWindow();
        // A new menu reads back the saved y, so the position survives removing the windows.
        assertEquals(y, params(again.floatLayout).y);
    }

    @Test
    public void atTheRightEdgeTheMenuOpensLeftOfTheIconWhichKeepsItsPlace() {
        menu.addToWindow();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        View icon = menu.floatLayout.getChildAt(0);
        touch(icon, MotionEvent.ACTION_DOWN, 0, 300);
        touch(icon, MotionEvent.ACTION_MOVE, width, 300);
        touch(icon, MotionEvent.ACTION_UP, width, 300);
        // A drag to the far right stops the icon one icon width from the edge: with a width of 320
        // and an icon size of 48, x is 272.
        int x = width - FloatingMenu.iconSize;
        assertEquals(x, params(menu.floatLayout).x);
        tap();
        assertFalse(menu.docked);
        // The menu opens to the left of the icon: with a menuWidth of 200, that is x 72 and a
        // width of 248, covering the menu and the icon. Near the left, x is clamped at 0.
        assertEquals(Math.max(x - FloatingMenu.menuWidth, 0), params(menu.menuLayout).x);
        assertEquals(FloatingMenu.menuWidth + FloatingMenu.iconSize, params(menu.menuLayout).width);
        tap();
        tap();
        assertEquals(x, params(menu.floatLayout).x);
        // Opening and closing the menu leaves the icon's x unchanged and saved under position_x.
        assertEquals(x, activity.getSharedPreferences("settings_position", 0).getInt("position_x", -1));
    }

    @Test
    public void badgesFollowTheMask() {
        menu.addToWindow();
        // Judging by the checks below, 1 stands for the message badge and 2 for the service badge.
        menu.showBadge(1);
        menu.showBadge(2);
        assertEquals(View.VISIBLE, menu.badgeView.getVisibility());
        tap();
        // While the menu is open, the icon badge hides and the item badges show.
        assertEquals(View.GONE, menu.badgeView.getVisibility());
        assertEquals(View.VISIBLE, menu.messageBadge.getVisibility());
        menu.hideBadge(1);
        assertEquals(View.GONE, menu.messageBadge.getVisibility());
        assertEquals(View.VISIBLE, menu.serviceBadge.getVisibility());
        tap();
        // With badge 2 still set, the icon badge shows again once the menu closes.
        assertEquals(View.VISIBLE, menu.badgeView.getVisibility());
        menu.hideBadge(2);
        // With no badge left, the icon badge hides.
        assertEquals(View.GONE, menu.badgeView.getVisibility());
    }

    @Test
    public void autoHideTurnsTheIconTranslucent() throws Exception {
        menu.addToWindow();
        menu.startAutoHide();
        ImageView icon = (ImageView) menu.floatLayout.getChildAt(0);
        // Sleeps past the idle delay with 300 ms to spare, then runs the posted change.
        Thread.sleep(AutoHideThread.IDLE_MILLIS + 300);
        Host.idle();
        // 0x66 is the translucent alpha; setOpaque restores full alpha 0xff at once.
        assertEquals(0x66, icon.getImageAlpha());
        menu.setOpaque();
        assertEquals(0xff, icon.getImageAlpha());
    }
}
