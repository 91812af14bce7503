/*
 * Runs the whole channel flow once, in order: init, login, a charge, the sprite shown and hidden,
 * then exit. Each step waits for its notice before the next begins. The pieces are built by hand
 * and Game is used only for await, so unlike Game.start this resets neither the Matrix cache nor
 * LoginChooseManager.
 */
package com.zx.sdk;

import android.app.Activity;

import com.zx.lib.ZxSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StubBackend;

/**
 * Not a test: does the game's part and prints each notice the channel build sends back.
 * Run: mvn -q test -pl stubs,001_com,002_com -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        StubBackend backend = StubBackend.start();
        backend.addUser("alice", "1001", "Alice", "g-1");
        // the sign-in and billing stand-in's settings: who signs in, and the exit dialog's choice
        System.setProperty("matrix.user", "alice");
        System.setProperty("matrix.exit_choice", "2");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZxSDKHelper helper = new ZxSDKHelper();
        SDKImp sdk = new SDKImp(activity, helper);
        Game game = new Game();
        game.helper = helper;

        sdk.initSDK();
        game.await("nativeonInitSDKNotify");
        sdk.sdkDoLogin();
        game.await("nativeonLoginSuccess");
        sdk.sdkCharge("6", "13800000000", "A-1", 60, "1001");
        game.await("nativeonChargeNotify");
        sdk.sdkShowSprite();
        System.out.println("sprite shown");
        sdk.sdkHideSprite();
        sdk.sdkExit();
        // The exit choice 2 set above is what makes the quit notice come; with any other choice
        // this wait would time out.
        game.await("nativeonSdkQuitApp");
        backend.stop();
    }
}
