/*
 * Robolectric tests of the login result handlers and callbacks. Each case feeds a plugin result, a
 * stale token or a malformed OAuth answer into the flow, then checks what reaches
 * LoginChooseManager's callback as "status message". Game.start supplies the back end and resets
 * the manager singleton. Results are read only after Game.idle or Game.await has drained the main
 * looper, because the handlers post their work there.
 */
package com.dornero.android.joint.login;

import static org.junit.Assert.assertEquals;

import com.s1.lib.plugin.PluginResult;
import com.zx.sdk.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private Game game;
    private LoginChooseManager manager;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        manager = new LoginChooseManager();
        // Records each result as status and message, for example "ERROR 3", so one list comparison
        // checks both the order and the codes.
        manager.callback = result -> results.add(result.getStatus() + " " + result.getMessage());
    }

    @After
    public void tearDown() {
        game.backend.stop();
    }

    @Test
    public void waitAndOtherResultsBecomeErrorCodes() {
        new LoginViewResultHandler(manager).onHandlePluginResult(new PluginResult(PluginResult.Status.WAIT));
        new LoginViewResultHandler(manager).onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        new ChangeAccountResultHandler(manager).onHandlePluginResult(new PluginResult(PluginResult.Status.WAIT));
        new ChangeAccountResultHandler(manager).onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        Game.idle();
        // For either handler, WAIT becomes error 3, and CANCEL or ERROR becomes error 1.
        assertEquals("[ERROR 3, ERROR 1, ERROR 3, ERROR 1]", results.toString());
    }

    @Test
    public void aRefusedTokenShowsTheServersDetailAndEndsInAnError() throws Exception {
        // The back end refuses this token pair, so verify_credentials fails, and its detail both
        // shows as a toast and ends the flow.
        manager.accountManager.saveTokens("stale-token", "stale-secret");
        new VerifyCredentialsTask(manager.accountManager, true, false, null, new LoginCallback(manager)).run();
        Game.await(() -> !results.isEmpty());
        assertEquals("[ERROR 1]", results.toString());
        assertEquals("invalid token", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadOauthAnswerEndsInAnError() throws Exception {
        manager.extraInfo = "x";
        new LoginViewOauthCallback(new LoginViewResultHandler(manager)).onSuccess("{\"result\":{}}");
        new ChangeAccountOauthCallback(new ChangeAccountResultHandler(manager)).onSuccess("not json");
        Game.idle();
        assertEquals("[ERROR 1, ERROR 1]", results.toString());
    }
}
