/*
 * Replacement for the base library's request callback.
 */
package com.s1.lib.internal;

public interface AsyncCallbackListener {
    void onSuccess(Object result);

    void onFailure(ServerError error);
}
