/*
 * Exercises HuodongOverlay, the popup that shows the activity the back end serves for the app key,
 * through its real window, its shared preferences and the back end. Each test starts from fresh
 * singletons, Wi-Fi on and one served activity limited to one display per day; tearDown stops the
 * back end and leaves a mobile connection. The activity is fetched off the main thread and added
 * on it, so tests call show() and then await the added flag before asserting.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class HuodongOverlayTest {
    private StubBackend backend;
    private HuodongOverlay overlay;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.network(ConnectivityManager.TYPE_WIFI);
        // perday 1 allows a single display per day window, and the non-empty url makes the detail
        // button visible.
        backend.huodong.put(Host.APP_KEY, new JSONObject(
                "{\"title\":\"Spring\",\"content\":\"Double coins\",\"url\":\"http://msdk.example/hd\",\"perday\":1}"));
        overlay = HuodongOverlay.getInstance(Host.app());
    }

    @After
    public void tearDown() {
        backend.stop();
        Host.network(ConnectivityManager.TYPE_MOBILE);
    }

    private String text(String field) {
        // Reads a TextView held in a private field of the overlay's planningView.
        return ((TextView) Host.get(overlay.planningView, field)).getText().toString();
    }

    private View view(String field) {
        return (View) Host.get(overlay.planningView, field);
    }

    @Test
    public void theServedActivityShowsOnceADayAndConfirmDismissesIt() throws Exception {
        overlay.show("1001");
        Host.await(() -> overlay.added);
        assertTrue(Host.windows().contains(overlay.planningView));
        assertEquals("Spring", text("titleView"));
        assertEquals("Double coins", text("contentView"));
        assertEquals(View.VISIBLE, view("detailButton").getVisibility());

        view("confirmButton").performClick();
        assertFalse(overlay.added);
        assertTrue(Host.windows().isEmpty());

        // A second show for the same qid after one display must stay hidden. No flag changes here,
        // so the test waits a fixed time and idles twice instead of awaiting.
        overlay.show("1001");
        Thread.sleep(300);
        Host.idle();
        Thread.sleep(100);
        Host.idle();
        assertFalse(overlay.added);
    }

    @Test
    public void detailDismissesAndOpensTheActivityPage() throws Exception {
        overlay.show("1001");
        Host.await(() -> overlay.added);
        view("detailButton").performClick();
        assertFalse(overlay.added);
        // The detail button starts an activity whose page_url extra carries the served url.
        assertEquals("http://msdk.example/hd", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("page_url"));
    }

    @Test
    public void withoutWifiTheRetryViewShowsAndATapAsksAgain() throws Exception {
        overlay.show("1001");
        Host.await(() -> overlay.added);
        assertEquals(View.VISIBLE, view("detailButton").getVisibility());

        // another qid, an activity without a URL, the same popup; the retry view uses up no display
        backend.huodong.get(Host.APP_KEY).put("url", "");
        Host.network(ConnectivityManager.TYPE_MOBILE);
        overlay.show("2002");
        // Without Wi-Fi, contentView holds a retry text instead of the activity; only the ending
        // of that text is matched.
        Host.await(() -> text("contentView").endsWith("\u91cd\u8bd5"));

        Host.network(ConnectivityManager.TYPE_WIFI);
        // Tapping the retry text requests again. With Wi-Fi back, the activity loads, now with an
        // empty url, so the detail button is gone.
        view("contentView").performClick();
        Host.await(() -> text("contentView").equals("Double coins"));
        assertEquals(View.GONE, view("detailButton").getVisibility());
        // Only the successful display was counted; the retry view added nothing.
        assertEquals(1, prefs().getInt("huodong_dispay_count", 0));
    }

    @Test
    public void appStateBroadcastsRemoveAndRestoreThePopup() throws Exception {
        overlay.show("1001");
        Host.await(() -> overlay.added);
        // These action names make the overlay remove its view when the app goes to the background
        // and add it back when the app returns to the top.
        overlay.context.sendBroadcast(new android.content.Intent("action_app_on_background"));
        Host.idle();
        assertTrue(Host.windows().isEmpty());
        overlay.context.sendBroadcast(new android.content.Intent("action_app_on_top"));
        Host.idle();
        assertTrue(overlay.added);
        assertEquals(1, Host.windows().size());
    }

    private SharedPreferences prefs() {
        return Host.app().getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE);
    }

    @Test
    public void theDayWindowCountsPerQidAndAppKey() throws Exception {
        overlay.qid = "1001";
        // Calls the static helpers directly, without the back end. With perday 2, the first two
        // showIfAllowed calls display and count, and after dismiss a third call is refused.
        HuodongOverlay.saveDisplayPerDay(overlay, 2);
        HuodongOverlay.showIfAllowed(overlay, "", "t", "c");
        HuodongOverlay.showIfAllowed(overlay, "", "t", "c");
        assertEquals(2, prefs().getInt("huodong_dispay_count", 0));
        HuodongOverlay.dismiss(overlay);
        HuodongOverlay.showIfAllowed(overlay, "", "t", "c");
        assertFalse(overlay.added);

        // a day later the window starts again
        prefs().edit().putLong("huodong_display_time", System.currentTimeMillis() - 86400001L).commit();
        HuodongOverlay.showIfAllowed(overlay, "", "t", "c");
        assertTrue(overlay.added);
        assertEquals(1, prefs().getInt("huodong_dispay_count", 0));

        // another qid starts its own window
        HuodongOverlay.saveDisplayPerDay(overlay, 1);
        HuodongOverlay.dismiss(overlay);
        HuodongOverlay.showIfAllowed(overlay, "", "t", "c");
        assertFalse(overlay.added);
        // With a different qid the stored window no longer applies, so the display is allowed and
        // the new qid is stored.
        overlay.qid = "2002";
        HuodongOverlay.showIfAllowed(overlay, "", "t", "c");
        assertTrue(overlay.added);
        assertEquals("2002", prefs().getString("huodong_display_qid", ""));
    }
}
