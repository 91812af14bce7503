/*
 * Robolectric tests of SDKImp, each starting from Game.start with alice signing in and exit choice
 * 2. A test calls an sdk method and waits for the notice it should send back. It then checks the
 * started activities, the stored preferences, the session values or the window views. Where a test
 * changes a matrix property it calls sdkOnDestroy first, because Matrix reads its settings once
 * and forgets them only when destroyed.
 */
package com.zx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.idreamsky.plugin.QihooSdk;
import com.s1.lib.internal.SessionConfigCenter;
import com.zx.lib.SDKErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SDKImpTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
    }

    @After
    public void tearDown() {
        game.backend.stop();
    }

    @Test
    public void initReportsCodeZero() {
        assertTrue(game.last("nativeonInitSDKNotify").endsWith("code=" + SDKErrorCode.SDK_ERROR_INIT + " result=0"));
    }

    @Test
    public void loginEndsWithTheIdsTheBackEndGave() throws Exception {
        game.sdk.sdkDoLogin();
        String notice = game.await("nativeonLoginSuccess");
        // user= holds alice's game id g-1, and token= holds an open id built from her player id
        // 1001.
        assertTrue(notice, notice.matches("nativeonLoginSuccess user=g-1 token=oid-1001 secret=\\S+"));
        // The progress dialog shown during login must be dismissed once login ends.
        Game.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);

        SharedPreferences user = game.activity.getSharedPreferences("user", 0);
        assertEquals("1001", user.getString("last_uid", null));
        String token = (String) SessionConfigCenter.getInstance().get("access_token");
        // The default equals the token, so this also fails when tk is absent; tk must exist and
        // differ from the session's access token.
        assertNotEquals(token, user.getString("tk", token));
        // the sign-in page, then the platform's float view, went to the service's page
        Intent platform = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), platform.getComponent().getClassName());
        assertEquals(20, platform.getIntExtra("function_code", 0));
        // getNextStartedActivity returns activities in start order, so the first start carries 20
        // and the second 1.
        assertEquals(1, shadowOf(game.activity).getNextStartedActivity().getIntExtra("function_code", 0));
    }

    @Test
    public void aClosedSignInReportsTheCloseLoginCode() throws Exception {
        System.clearProperty("matrix.user");
        // Clearing matrix.user is seen only after sdkOnDestroy drops the cached settings. The
        // sign-in then answers errno 1, which reaches the game as the close-login code.
        game.sdk.sdkOnDestroy();
        game.sdk.sdkDoLogin();
        String notice = game.await("nativeonLoginFailedNotify");
        assertTrue(notice.endsWith("code=" + SDKErrorCode.SDK_ERROR_CLOSE_LOGIN + " result=0"));
    }

    @Test
    public void changeAccountLogsTheNewUserIn() throws Exception {
        game.sdk.sdkDoLogin();
        game.await("nativeonLoginSuccess user=g-1");
        System.setProperty("matrix.user", "bob");
        game.sdk.sdkOnDestroy();
        game.sdk.sdkChangeAccount();
        game.await("nativeonLoginSuccess user=g-2 token=oid-1002");
    }

    @Test
    public void logoutClearsTheSessionWithoutAQuitNotice() throws Exception {
        game.sdk.sdkDoLogin();
        game.await("nativeonLoginSuccess");
        game.sdk.sdkLoginOut();
        Game.idle();
        assertNull(SessionConfigCenter.getInstance().get("access_token"));
        // Logout must send no logout notice; only the cleared access_token shows that it worked.
        assertNull(game.last("nativeonSDKLoginoutNotify"));
    }

    @Test
    public void chargePaysTheOrderAndReportsChargeOver() throws Exception {
        game.sdk.sdkDoLogin();
        game.await("nativeonLoginSuccess");
        // Clearing here makes the next started activity the payment page.
        shadowOf(game.activity).clearNextStartedActivities();
        game.sdk.sdkCharge("6", "13800000000", "A-1", 60, "1001");
        assertTrue(game.await("nativeonChargeNotify").endsWith("code=" + SDKErrorCode.SDK_ERROR_CHARGE_OVER + " result=0"));
        Intent pay = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(2, pay.getIntExtra("function_code", 0));
        // A price of 6 becomes an amount of 600, so the amount is in hundredths of the price.
        assertEquals("600", pay.getStringExtra("amount"));
        assertEquals("A-1", pay.getStringExtra("app_order_id"));
        assertEquals("1001", pay.getStringExtra("qihoo_user_id"));

        // 2.1 times 100 is 209.99998 in float
        game.helper.notices.clear();
        game.sdk.sdkCharge("2.1", "13800000000", "A-2", 21, "1001");
        game.await("nativeonChargeNotify");
        // Getting 210 rather than 209 shows the amount is rounded, not truncated.
        assertEquals("210", shadowOf(game.activity).getNextStartedActivity().getStringExtra("amount"));
    }

    @Test
    public void exitQuitsOnlyOnChoiceTwo() throws Exception {
        game.sdk.sdkQuitApp();
        game.await("nativeonSdkQuitApp");
        game.helper.notices.clear();
        System.setProperty("matrix.exit_choice", "1");
        game.sdk.sdkOnDestroy();
        game.sdk.sdkExit();
        Game.idle();
        // With choice 1, the exit dialog answers which=1 and no quit notice is sent.
        assertNull(game.last("nativeonSdkQuitApp"));
    }

    @Test
    public void theSpriteIsAddedAndRemoved() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.activity.getSystemService(android.content.Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        game.sdk.sdkShowSprite();
        // Showing the sprite adds two views to the activity's window manager, and hiding it
        // removes both.
        assertEquals(before + 2, windows.getViews().size());
        game.sdk.sdkHideSprite();
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void onDestroyMakesTheServiceReadItsSettingsAgain() {
        QihooSdk plugin = new QihooSdk();
        assertEquals("demo-key", plugin.getAppKey(game.activity));
        System.setProperty("matrix.app_key", "other-key");
        // The key is cached, so changing the property alone changes nothing until sdkOnDestroy.
        assertEquals("demo-key", plugin.getAppKey(game.activity));
        game.sdk.sdkOnDestroy();
        assertEquals("other-key", plugin.getAppKey(game.activity));
    }

    @Test
    public void getMatcherGivesGroupOneOfTheLastMatch() {
        // With two matches the later one, id=22, wins; no match gives an empty string, not null.
        assertEquals("22", SDKImp.getMatcher("id=(\\d+)", "id=1&id=22"));
        assertEquals("", SDKImp.getMatcher("id=(\\d+)", "none"));
    }
}
