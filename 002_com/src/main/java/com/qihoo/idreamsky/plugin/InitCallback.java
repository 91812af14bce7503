/*
 * Reports the completion of Matrix.init, started by QihooSdk.init, to the plugin handler as OK,
 * ignoring the data string.
 */
package com.qihoo.idreamsky.plugin;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class InitCallback implements IDispatcherCallback {
    final QihooSdk sdk;
	final PluginResultHandler callback;
	
	InitCallback(QihooSdk sdk, PluginResultHandler callback) {
		this.sdk = sdk;
		this.callback = callback;
	}

	@Override
	public final void onFinished(String data) {
		// With no handler the result is simply dropped.
		if (this.callback != null) {
			this.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}	
	}
}
