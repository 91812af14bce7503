/*
 * Posts an order request built from the payment intent and reports progress to the caller's
 * listener. start first signals busy, then runs a one-off request task. Its parameters are every
 * String extra of the intent plus the app key. The answer goes to OrderInfoCallback, which gets
 * this task so it can reach the activity, intent and callback.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

/**
 * Places an order with the text extras of the payment intent; OrderInfoCallback takes the answer
 * on to the payment page.
 */
public final class OrderTask {
    final Activity activity;
    final Intent intent;
    final PayResultListener callback;

    public OrderTask(Activity activity, Intent intent, PayResultListener callback) {
        this.activity = activity;
        this.intent = intent;
        this.callback = callback;
    }

    public void start() {
        // idle false with no message marks the order as under way before the request starts.
        callback.onStateChanged(false, null);
        new BaseRequestTask(activity, new OrderInfoCallback(this), false) {
            @Override
            protected String getUrl() {
                return ServerConfig.ORDER_URL;
            }

            @Override
            protected Map buildParams(Context context, String... args) {
                TreeMap params = new TreeMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        // Only String extras are sent: an amount of "6" and an int count of 1 give
                        // just amount and app_key.
                        if (extras.get(key) instanceof String) {
                            params.put(key, extras.getString(key));
                        }
                    }
                }
                // Put last, so an extra named app_key is replaced by the real key.
                params.put("app_key", CommonUtils.getAppKey(context));
                return params;
            }
        }.execute();
    }
}
