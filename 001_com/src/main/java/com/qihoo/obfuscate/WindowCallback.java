/*
 * Forwards close from the message window to its MessageCenter, which removes and releases the
 * window.
 */
package com.qihoo.obfuscate;

/**
 * Lets the message window ask MessageCenter to close it.
 */
public final class WindowCallback {
    private final MessageCenter center;

    WindowCallback(MessageCenter center) {
        this.center = center;
    }

    public void close() {
        center.close();
    }
}
