/*
 * Each test builds a fresh Game. start resets shared state, namely the Matrix settings cache and
 * LoginChooseManager's singleton. It then brings up the back end and a Robolectric activity and
 * blocks until SDKImp reports init. The notices that ZxSDKHelper records are the tests' only view
 * of results, and they are read newest first under the list's lock.
 */
package com.zx.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornero.android.joint.login.LoginChooseManager;
import com.garvotor.insdk.matrix.Matrix;
import com.zx.lib.ZxSDKHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.backend.StubBackend;

/** Does the game's part for the tests: the activity, the engine bridge, SDKImp and the back end. */
public final class Game {
    public StubBackend backend;
    public Activity activity;
    public ZxSDKHelper helper;
    public SDKImp sdk;

    /** Starts the back end with user alice, whom the sign-in names, and runs initSDK. */
    public static Game start() throws Exception {
        Game game = new Game();
        game.backend = StubBackend.start();
        game.backend.addUser("alice", "1001", "Alice", "g-1");
        game.backend.addUser("bob", "1002", "Bob", "g-2");
        System.setProperty("matrix.user", "alice");
        System.setProperty("matrix.exit_choice", "2");
        System.setProperty("matrix.app_key", "demo-key");
        // Matrix caches these properties on its first load, so destroy is needed for the values
        // set above to take effect.
        Matrix.destroy(null);
        // LoginChooseManager keeps a static instance; clearing it by reflection stops one test's
        // login state from leaking into the next.
        Field instance = LoginChooseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game.activity = Robolectric.buildActivity(Activity.class).setup().get();
        game.helper = new ZxSDKHelper();
        game.sdk = new SDKImp(game.activity, game.helper);
        game.sdk.initSDK();
        game.await("nativeonInitSDKNotify");
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the main looper on each pass so posted
        // callbacks can run. On timeout, an AssertionError fails the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for a notice that starts with the prefix and gives it. */
    public String await(String prefix) throws InterruptedException {
        await(() -> last(prefix) != null);
        return last(prefix);
    }

    public String last(String prefix) {
        synchronized (helper.notices) {
            // Walks the list backwards so the newest matching notice wins.
            for (int index = helper.notices.size() - 1; index >= 0; index--) {
                if (helper.notices.get(index).startsWith(prefix)) {
                    return helper.notices.get(index);
                }
            }
        }
        return null;
    }
}
