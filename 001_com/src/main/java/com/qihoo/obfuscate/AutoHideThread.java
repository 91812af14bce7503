/*
 * Sleeps for IDLE_MILLIS on its own thread, then posts message 2 to the menu's FloatHandler, which
 * makes the icon translucent on the main thread.
 */
package com.qihoo.obfuscate;

/**
 * Waits out an idle spell, then has the menu's handler turn the icon translucent.
 */
final class AutoHideThread extends Thread {
    static final long IDLE_MILLIS = 3000L;

    private final FloatingMenu menu;
    /**
     * Volatile so that other threads see when the run has ended; it is already true before start.
     */
    private volatile boolean active = true;

    AutoHideThread(FloatingMenu menu) {
        this.menu = menu;
    }

    boolean isActive() {
        return active;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(IDLE_MILLIS);
            menu.handler.sendEmptyMessage(2);
        } catch (InterruptedException e) {
            // stopped early: the icon stays as it is
        }
        active = false;
    }
}
