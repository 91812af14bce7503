/*
 * Sends one GET to HUODONG_URL through a fresh BaseRequestTask and hands the JSON answer to the
 * HuodongCallback. No session key is set, so the answer is read as plain text.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.TreeMap;

/**
 * Asks for the current activity of this app, for the qid the intent carries.
 */
final class HuodongRequest {
    private final Context context;
    private final Intent intent;

    HuodongRequest(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    void send(HuodongCallback callback) {
        new BaseRequestTask(context, callback, true) {
            @Override
            protected String getUrl() {
                return ServerConfig.HUODONG_URL;
            }

            @Override
            protected Map buildParams(Context context, String... args) {
                TreeMap params = new TreeMap<>();
                params.put("app_key", CommonUtils.getAppKey(context));
                // The qid is sent only when the intent has one; otherwise the request carries
                // app_key alone.
                if (intent.hasExtra("qid")) {
                    params.put("qid", intent.getStringExtra("qid"));
                }
                return params;
            }
        }.execute();
    }
}
