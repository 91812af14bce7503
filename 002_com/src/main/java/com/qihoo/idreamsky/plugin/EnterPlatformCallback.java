/*
 * Receives the result of the Matrix.execute call made by QihooSdk.enterPlatform and reports it to
 * the plugin handler as OK, whatever data arrives.
 */
package com.qihoo.idreamsky.plugin;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class EnterPlatformCallback implements IDispatcherCallback {
    final QihooSdk sdk;
    final PluginResultHandler callback;

    EnterPlatformCallback(QihooSdk sdk, PluginResultHandler callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public final void onFinished(String data) {
        // A null handler is allowed, and the result is then dropped.
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
    }
}
