/*
 * Sends one GET to FORUM_CONFIG_URL with only app_key, using a fresh task for each call. No
 * session key is set, so the answer is read as plain JSON and reaches the callback unchanged.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Asks for the forum configuration of this app.
 */
public final class ConfigRequest {
    private final Activity activity;

    public ConfigRequest(Activity activity) {
        this.activity = activity;
    }

    public void request(RequestConfigCallback callback) {
        new BaseRequestTask(activity, callback, true) {
            @Override
            protected String getUrl() {
                return ServerConfig.FORUM_CONFIG_URL;
            }

            @Override
            protected Map buildParams(Context context, String... args) {
                TreeMap params = new TreeMap<>();
                // A missing app_key meta-data value is sent as the text "null".
                params.put("app_key", CommonUtils.getAppKey(context));
                return params;
            }
        }.execute();
    }
}
