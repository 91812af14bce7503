/*
 * Runs the self check and awaits its callback. The JSON it returns reports error_code "0" as a
 * string and a content.ver_code of 232.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckerTest {
    @Test
    public void theCallbackReceivesTheSelfCheckJson() throws Exception {
        String[] result = new String[1];
        new SelfChecker().check(data -> result[0] = data);
        Host.await(() -> result[0] != null);
        JSONObject json = new JSONObject(result[0]);
        assertEquals("0", json.getString("error_code"));
        assertEquals(232, json.getJSONObject("content").getInt("ver_code"));
    }
}
