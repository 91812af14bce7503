/*
 * Two callbacks that a host implements for the floating icon's state.
 */
package com.qihoo.obfuscate;

/**
 * The host's hooks for the floating icon: touched, and left alone again.
 */
public interface FloatingMenuListener {
    void onActive();

    void onIdle();
}
