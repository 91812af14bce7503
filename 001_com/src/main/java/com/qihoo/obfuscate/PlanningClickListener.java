/*
 * Receives the two actions that the activity popup offers.
 */
package com.qihoo.obfuscate;

/**
 * The activity popup's two buttons.
 */
public interface PlanningClickListener {
    void onConfirm();

    void onInfo();
}
