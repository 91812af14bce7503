/*
 * Logs the call, then executes a SelfCheckTask given this checker and the callback.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Runs the SDK self check and hands its JSON result to the callback.
 */
public final class SelfChecker {
    public void check(IDispatcherCallback callback) {
        SelfCheckLog.log();
        new SelfCheckTask(this, callback).execute();
    }
}
