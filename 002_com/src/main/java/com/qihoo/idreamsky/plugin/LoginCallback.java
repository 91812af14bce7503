/*
 * Handles the login screen's reply: QihooSdk.parseAuthorizationCode pulls the authorization code
 * from the JSON, and a non-empty code opens the floating view and is then passed to the handler
 * with OK, while anything else reports CANCEL.
 */
package com.qihoo.idreamsky.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class LoginCallback implements IDispatcherCallback {
	final QihooSdk sdk;
    final Context context;
	final PluginResultHandler callback;

    LoginCallback(QihooSdk sdk, Context context, PluginResultHandler callback) {
        this.sdk = sdk;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onFinished(String data) {
        if (SdkConfig.DEBUG) {
            Log.d(sdk.TAG, "mLoginCallback, data is " + data);
        }

        // isEmpty below covers both the null and the empty-string results of the parser, so either
        // one is reported as CANCEL.
        String code = sdk.parseAuthorizationCode(data);

        if (!TextUtils.isEmpty(code)) {
            sdk.showFloatView(context);
            if (callback != null) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, code));
            }
        }
        else {
            if (callback != null) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
            }
        }
    }
}
