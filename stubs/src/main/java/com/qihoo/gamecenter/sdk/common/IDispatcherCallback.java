/*
 * Stand-in for the sign-in and billing service's callback type: the service answers each call
 * with one JSON string.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
