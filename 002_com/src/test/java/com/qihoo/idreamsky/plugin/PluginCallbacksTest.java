/*
 * Unit tests of QihooSdk and its dispatcher callbacks, driven by JSON answers, with each result
 * status collected as text. The callback tests call onFinished directly and need no looper idle.
 * enterPlatform answers through the main looper, so its test idles before checking.
 */
package com.qihoo.idreamsky.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.s1.lib.plugin.PluginResultHandler;
import com.zx.sdk.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginCallbacksTest {
    private Game game;
    private final QihooSdk sdk = new QihooSdk();
    private final List<String> results = new ArrayList<>();
    private final PluginResultHandler handler = result -> results.add(String.valueOf(result.getStatus()));

    @Before
    public void setUp() throws Exception {
        game = Game.start();
    }

    @After
    public void tearDown() {
        game.backend.stop();
    }

    @Test
    public void enterPlatformAnswersOk() {
        sdk.enterPlatform(game.activity, handler);
        Game.idle();
        assertEquals("[OK]", results.toString());
    }

    @Test
    public void payCallbackConfirmsPaidCodesAndCancelsTheRest() {
        PayCallback callback = new PayCallback(sdk, handler);
        callback.onFinished("{\"error_code\":0}");
        callback.onFinished("{\"error_code\":-2}");
        callback.onFinished("{\"error_code\":1}");
        callback.onFinished("{\"error\":1}");
        // error_code 0 and -2 both give OK and 1 gives CANCEL. An answer without error_code
        // reaches the handler not at all.
        assertEquals("[OK, OK, CANCEL]", results.toString());
    }

    @Test
    public void exitCallbackAnswersOnlyChoiceTwo() {
        ExitCallback callback = new ExitCallback(sdk, handler);
        callback.onFinished("{\"which\":1}");
        callback.onFinished("{\"which\":2}");
        callback.onFinished("bad");
        // Choice 1 and an unparseable answer produce nothing; only which=2 reaches the handler.
        assertEquals("[OK]", results.toString());
    }

    @Test
    public void parseAuthorizationCodeNeedsErrnoZeroAndData() {
        assertEquals("c1", sdk.parseAuthorizationCode("{\"errno\":0,\"data\":{\"code\":\"c1\"}}"));
        // errno 0 with data but no code gives an empty string, not null. Null is kept for a
        // nonzero errno, missing data or an unparseable answer.
        assertEquals("", sdk.parseAuthorizationCode("{\"errno\":0,\"data\":{}}"));
        assertNull(sdk.parseAuthorizationCode("{\"errno\":1,\"data\":{\"code\":\"c1\"}}"));
        assertNull(sdk.parseAuthorizationCode("{\"errno\":0}"));
        assertNull(sdk.parseAuthorizationCode("not json"));
        assertNull(sdk.parseAuthorizationCode(""));
    }

    @Test
    public void loginWithoutACodeCancels() {
        new LoginCallback(sdk, game.activity, handler).onFinished("{\"errno\":1}");
        assertEquals("[CANCEL]", results.toString());
    }
}
