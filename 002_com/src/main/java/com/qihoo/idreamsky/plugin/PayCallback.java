/*
 * Maps the JSON reply of the payment screen opened by QihooSdk.pay to a plugin result, keyed on
 * its integer error_code.
 */
package com.qihoo.idreamsky.plugin;

import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class PayCallback implements IDispatcherCallback {
    final QihooSdk sdk;
    final PluginResultHandler callback;

    PayCallback(QihooSdk sdk, PluginResultHandler callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public final void onFinished(String data) {
        if (SdkConfig.DEBUG) {
            Log.d(sdk.TAG, "mPayCallback, data is " + data);
        }

        int error_code = -1;
        try {
            JSONObject json = new JSONObject(data);
            // getInt throws if error_code is absent or not a number, so the catch only prints and
            // no result reaches the handler.
            error_code = json.getInt("error_code");
            if (callback != null) {
                // Both 0 and -2 count as OK, and any other code, for example 1, is reported as
                // CANCEL.
                if (0 == error_code || -2 == error_code) {
                    callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                } else {
                    callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
