/*
 * Replacement for the base library's re-authentication: refreshes the token pair with the stored
 * token secret.
 */
package com.s1.lib.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ReauthHandler {
    public interface Callback {
        void onSuccess(String token, String secret);

        void onFailure(ServerError error);
    }

    private Callback callback;

    ReauthHandler() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Posts oauth/refresh on the request executor; the callback gets the new pair from
     * {"result":{"token_key","token_secret"}}, or the error.
     */
    public void start() {
        Map<String, Object> params = new HashMap<>();
        params.put("token_secret", SessionConfigCenter.getInstance().get("token_secret"));
        RequestManager.request("POST", "oauth/refresh", params, 0, String.class, new AsyncCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                String token;
                String secret;
                try {
                    JSONObject pair = new JSONObject(result.toString()).getJSONObject("result");
                    token = pair.getString("token_key");
                    secret = pair.getString("token_secret");
                } catch (JSONException e) {
                    onFailure(ResponseParser.DEFAULT_ERROR);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(token, secret);
                }
            }

            @Override
            public void onFailure(ServerError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
