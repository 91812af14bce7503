/*
 * Wraps one QihooSdk behind a lazily made singleton. showLoginView and changeAccount both hand the
 * activity and handler straight to plugin.login, and requestIdsOauth then trades the resulting
 * code through RequestManager. The caller must carry the code from the handler's OK result into
 * requestIdsOauth, because nothing here links the two steps or keeps state between them.
 */
package com.dornero.android.joint.api;

import android.app.Activity;

import com.qihoo.idreamsky.plugin.QihooSdk;
import com.s1.lib.internal.AsyncCallbackListener;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Entry to the channel's sign-in: runs the channel plugin's login and exchanges the code it gives
 * for the account service's token pair.
 */
public final class JointApi
{
    private static JointApi instance;
    /**
     * There is one plugin per JointApi, and the instance is a singleton, so every sign-in and
     * account change goes through this same QihooSdk object.
     */
    private final QihooSdk plugin = new QihooSdk();

    private JointApi()
    {
    }

    public static synchronized JointApi getInstace()
    {
        if (instance == null)
            instance = new JointApi();
        return instance;
    }

    /**
     * The handler gets OK with the sign-in code, or CANCEL when the sign-in page was closed. The
     * options argument is not read.
     */
    public final void showLoginView(Activity activity, Object options, PluginResultHandler handler)
    {
        plugin.login(activity, handler);
    }

    /**
     * Signs in again through the channel plugin, with the same results as showLoginView.
     */
    public final void changeAccount(Activity activity, PluginResultHandler handler)
    {
        plugin.login(activity, handler);
    }

    /**
     * Posts the code to oauth/ids; on success the listener gets the answer's JSON text, whose
     * "result" holds "token_key" and "token_secret".
     */
    public final void requestIdsOauth(String code, AsyncCallbackListener listener)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        RequestManager.request("POST", "oauth/ids", params, 0, String.class, listener);
    }
}
