/*
 * Prepares the host application for the library's Robolectric tests. start() puts the app key and
 * secret into the package meta-data, clears the library's static singletons and loaded flag, and
 * starts a StubBackend that knows the same secret. network() fakes the active connection. idle()
 * and await() drain the main looper so that work posted from request threads runs on the test
 * thread, and get() and set() reach private fields.
 */
package com.qihoo.obfuscate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.backend.StubBackend;

/** Does the host app's part for the tests: meta-data, network, back end, waiting. */
final class Host {
    static final String APP_KEY = "demo-key";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the back end, gives the app its key and secret, and clears the library's singletons. */
    static StubBackend start() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("app_key", APP_KEY);
        metaData.putString("app_secret", "demo-secret");
        // Writes onto the shadow package info, so meta-data read through the app's PackageManager
        // carries the key and secret.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = metaData;
        set(HuodongOverlay.class, null, "instance", null);
        set(MessageCenter.class, null, "instance", null);
        // Statics outlive a test in the same JVM, so these resets must run before each test's back
        // end starts.
        ModuleConfig.messageLoaded = false;
        StubBackend backend = StubBackend.start();
        backend.appSecrets.put(APP_KEY, "demo-secret");
        return backend;
    }

    /** type -1: no network. */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; any other type becomes a connected network of
        // that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the request threads run meanwhile. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the looper before each check so that posted
        // callbacks have run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        // Takes the declaring type rather than the owner's class, so static fields can be set with
        // a null owner.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
