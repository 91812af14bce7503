/*
 * Turns the JSON reply of the screen opened by QihooSdk.exit into a plugin result: only a "which"
 * of 2 reaches the handler, as OK, and every other outcome sends nothing.
 */
package com.qihoo.idreamsky.plugin;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class ExitCallback implements IDispatcherCallback {
    final QihooSdk sdk;
    final PluginResultHandler callback;

    ExitCallback(QihooSdk sdk, PluginResultHandler callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public final void onFinished(String data) {
        try {
            // Unparseable data jumps to the catch, so no result is sent.
            JSONObject json = new JSONObject(data);
            // which 为 2 表示退出游戏
            int type = json.optInt("which");
            // A missing "which" reads as 0, so it also sends nothing.
            if (type == 2 && callback != null) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
