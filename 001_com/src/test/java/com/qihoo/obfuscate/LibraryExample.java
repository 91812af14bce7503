/*
 * Walks through the library as a host app would, printing results instead of asserting. It
 * prefetches configuration and messages, adds the floating menu, shows the activity popup and runs
 * the self check. Each step that goes through a request thread is followed by await or idle, and
 * the menu and back end are released at the end.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StubBackend;

/**
 * Not a test: does the host app's part for this library and prints what comes back.
 * Run: mvn -q test -pl stubs,001_com -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() throws Exception {
        StubBackend backend = Host.start();
        Host.network(ConnectivityManager.TYPE_WIFI);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ModuleConfig.doPrefetch(activity, "1001", false);
        // Waits for the loaded flag, so the printed settings are the served ones rather than the
        // defaults.
        Host.await(ModuleConfig::isMessageLoaded);
        System.out.println("menu order: " + Arrays.toString(ModuleConfig.getFuncPositions(activity))
                + ", forum on: " + ModuleConfig.isShowBbs(activity) + ", gift: " + ModuleConfig.getGiftUrl(activity));

        FloatingMenu menu = new FloatingMenu(activity, new Intent(), new FloatingMenuListener() {
            public void onActive() {
                System.out.println("float menu active");
            }

            public void onIdle() {
                System.out.println("float menu idle");
            }
        });
        menu.addToWindow();
        System.out.println("float menu items: " + menu.menuRow.getChildCount() + ", windows: " + Host.windows().size());

        backend.huodong.put(Host.APP_KEY, new org.json.JSONObject().put("title", "Spring").put("content", "Double coins").put("perday", 1));
        HuodongOverlay overlay = HuodongOverlay.getInstance(activity);
        overlay.show("1001");
        Host.await(() -> overlay.added);
        System.out.println("activity popup shown: " + overlay.added);

        // The self check answers asynchronously; the sleep between two idles gives its callback
        // time to print before teardown.
        new SelfChecker().check(data -> System.out.println("self check: " + data));
        Host.idle();
        Thread.sleep(200);
        Host.idle();
        menu.removeFromWindow();
        backend.stop();
    }
}
