/*
 * Runs OrderTask against the back end. The task reports busy, asks for an order for the user and
 * token in the intent, then reports idle. It then either starts the payment activity or reports a
 * failure. The listener appends every callback to results, so each test compares the whole
 * sequence, and order() waits until idle appears.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zentero.qcoinpay.QcoinActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class OrderTaskTest {
    private StubBackend backend;
    private Activity activity;
    private final StringBuilder results = new StringBuilder();
    private final PayResultListener listener = new PayResultListener() {
        @Override
        public void onStateChanged(boolean idle, String message) {
            results.append(idle ? "idle " : "busy ");
        }

        @Override
        public void onPayResult(PayStatus status, String orderId, String message) {
            results.append(status).append(' ').append(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        // The back end accepts only token-1 for user 1001 and refuses any other token.
        backend.orderTokens.put("1001", "token-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void order(String token) throws Exception {
        Intent intent = new Intent().putExtra("qihoo_user_id", "1001").putExtra("access_token", token)
                .putExtra("amount", "600").putExtra("app_order_id", "A-1");
        new OrderTask(activity, intent, listener).start();
        Host.await(() -> results.indexOf("idle") >= 0);
    }

    @Test
    public void aServedOrderStartsThePaymentPage() throws Exception {
        order("token-1");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QcoinActivity.class.getName(), started.intent.getComponent().getClassName());
        // The payment activity is started with request code 2, non-empty seckey and token, a
        // basefolder_load ending in /232, and the amount passed through unchanged.
        assertEquals(2, started.requestCode);
        assertTrue(started.intent.getStringExtra("seckey").length() > 0);
        assertTrue(started.intent.getStringExtra("token").length() > 0);
        assertTrue(started.intent.getStringExtra("basefolder_load").endsWith("/232"));
        assertEquals("600", started.intent.getStringExtra("amount"));
        assertEquals("busy idle ", results.toString());
    }

    @Test
    public void refusedOrdersReportTheServersError() throws Exception {
        order("stale");
        // A stale token makes the back end answer with its own error text, which reaches the
        // listener unchanged.
        assertEquals("busy idle ORDER_FAILURE 帐号会话已过期，请重新登录", results.toString());
        results.setLength(0);
        backend.orderTokens.clear();
        order("token-1");
        // With no tokens registered, the back end answers unknown user.
        assertEquals("busy idle ORDER_FAILURE unknown user", results.toString());
    }

    @Test
    public void aRecordWithoutTokenFailsAndNoAnswerIsALocalError() throws Exception {
        OrderTask task = new OrderTask(activity, new Intent(), listener);
        // A successful answer whose record carries only a token fails at once. No request was
        // sent, so only idle and a failure with a bracketed key are reported.
        new OrderInfoCallback(task).onResult(0, null, new JSONObject("{\"error_code\":0,\"record\":{\"token\":\"t\"}}"));
        assertEquals("idle ORDER_FAILURE [order_num_achieve_fail]", results.toString());
        results.setLength(0);
        // the back end is gone: the proxy points at a closed port
        int port = backend.port();
        backend.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        order("token-1");
        // When no answer arrives at all, the failure is reported as LOCERROR rather than
        // ORDER_FAILURE.
        assertTrue(results.toString().startsWith("busy idle LOCERROR"));
    }
}
