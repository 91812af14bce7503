/*
 * Checks how ModuleConfig turns the back end's configuration answer into stored settings.
 * doPrefetch requests it for a qid, ConfigRequestTask.parseConfig builds a ConfigResponse, and
 * ConfigResultListener stores it where the static getters read it. End-to-end tests await
 * isMessageLoaded, which becomes true even when the configuration was refused. The parser and
 * listener tests call these classes directly, with no request.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ModuleConfigTest {
    private StubBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        context = Host.app();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void prefetchTakesTheServedConfigurationAndTheFirstMessages() throws Exception {
        backend.configs.put(Host.APP_KEY, "{\"error_code\":0,\"module_config\":{\"float_box\":{"
                + "\"forum\":{\"is_on\":0,\"pos\":6},\"customer_service\":{\"is_on\":1,\"pos\":1},"
                + "\"gift_bag\":{\"is_on\":1,\"pos\":2,\"url\":\"http://g\"},\"message\":{\"is_on\":1,\"pos\":3}}},"
                + "\"bind_cards\":{\"succ\":1,\"cards\":[{\"bank_name\":\"B\",\"card_no\":\"6222\",\"card_type\":\"debit\"}]}}");
        backend.messages.add(new JSONObject("{\"id\":\"1\",\"title\":\"hello\",\"read\":0}"));

        ModuleConfig.doPrefetch(context, "1001", false);
        Host.await(ModuleConfig::isMessageLoaded);

        assertFalse(ModuleConfig.isShowBbs(context));
        assertTrue(ModuleConfig.isShowGift(context));
        assertEquals("http://g", ModuleConfig.getGiftUrl(context));
        // Each slot is a menu position holding the function number placed there. Customer service
        // at pos 1 gives 2, the gift bag at pos 2 gives 3 and messages at pos 3 give 5. The forum
        // keeps pos 6 as 1 even though its is_on 0 hides it.
        assertArrayEquals(new int[] {2, 3, 5, 0, 0, 1}, ModuleConfig.getFuncPositions(context));
        assertEquals(1, MessageCenter.getInstance(context).messages.size());
        assertTrue(ModuleConfig.isFlagSet());
        assertEquals("B debit 6222", ModuleConfig.getBindCards()[0].toString());
    }

    @Test
    public void anEmptyQidSendsNoRequest() throws Exception {
        ModuleConfig.doPrefetch(context, "", false);
        Thread.sleep(300);
        Host.idle();
        assertFalse(ModuleConfig.isMessageLoaded());
        // With an empty qid nothing is requested, so the flag stays false and the positions keep
        // the default order 1 to 6.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, ModuleConfig.getFuncPositions(context));
    }

    @Test
    public void aRefusedRequestLeavesTheDefaults() throws Exception {
        // A different secret makes the back end refuse the signed request. The flag is still set,
        // and the defaults remain: forum shown, gift hidden.
        backend.appSecrets.put(Host.APP_KEY, "another-secret");
        ModuleConfig.doPrefetch(context, "1001", false);
        Host.await(ModuleConfig::isMessageLoaded);
        assertTrue(ModuleConfig.isShowBbs(context));
        assertFalse(ModuleConfig.isShowGift(context));
    }

    private static ConfigResponse parse(String json) throws Exception {
        return (ConfigResponse) new ConfigRequestTask(Host.app(), null).parseConfig(new JSONObject(json));
    }

    @Test
    public void parseConfigFallsBackToDefaults() throws Exception {
        ConfigResponse failed = parse("{\"error_code\":5,\"need_guide\":1}");
        assertEquals(5, failed.errorCode);
        // A nonzero error_code ignores need_guide and keeps the default of showing the forum.
        assertFalse(failed.needGuide);
        assertTrue(failed.showBBS);

        ConfigResponse boxOff = parse("{\"error_code\":0,\"module_config\":{\"switch\":{\"float_box\":{\"is_on\":0}},"
                + "\"float_box\":{\"forum\":{\"is_on\":0,\"pos\":3}}}}");
        // A float_box switch of 0 hides the box and zeroes every position. The forum's own is_on 0
        // inside it is not applied.
        assertFalse(boxOff.showFloatBox);
        assertTrue(boxOff.showBBS);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, boxOff.funcPositions);
    }

    @Test
    public void parseConfigDropsItemsWithoutUrlsAndSwitchedOffModules() throws Exception {
        ConfigResponse response = parse("{\"error_code\":0,\"module_config\":{\"switch\":{"
                + "\"customer_service\":{\"is_on\":0},\"message\":{\"is_on\":0,\"min_interval\":5}},\"float_box\":{"
                + "\"gift_bag\":{\"is_on\":1,\"pos\":1},\"customer_service\":{\"is_on\":1,\"pos\":2},"
                + "\"message\":{\"is_on\":1,\"pos\":3}}},\"bind_cards\":{\"succ\":1,\"cards\":[{\"card_no\":\"62\"},{}]}}");
        // The gift bag has no url, so it is hidden, yet it keeps position 1 in slot 2.
        assertFalse(response.showGift);
        assertEquals(1, response.funcPositions[2]);
        assertFalse(response.showPayService);
        assertFalse(response.showMessage);
        // min_interval arrives in seconds and is stored in milliseconds: 5 becomes 5000.
        assertEquals(5000, response.messageMinInterval);
        assertArrayEquals(new int[] {0, 0, 1, 0, 0, 0}, response.funcPositions);
        // Only the card with a card_no is kept; the empty object is dropped.
        assertEquals(1, response.bindCards.size());
        assertTrue(response.bindQuerySucc);
    }

    @Test
    public void resultListenerStoresTheFunctionAtEachPosition() {
        ConfigResponse response = new ConfigResponse();
        response.funcPositions = new int[] {2, 0, 1, 7, 3, 0};
        new ConfigResultListener(context, "1001", false).onResult(0, null, response);
        // funcPositions is indexed by function, with the position as its value, and the listener
        // inverts it. Function 1 at position 2 puts 1 in slot 1, function 3 at position 1 puts 3
        // in slot 0, and function 5 at position 3 puts 5 in slot 2. Position 7 is out of range and
        // dropped.
        assertArrayEquals(new int[] {3, 1, 5, 0, 0, 0}, ModuleConfig.getFuncPositions(context));
    }
}
