/*
 * Passes a tap to the PlanningView's click listener as onConfirm, and does nothing when no
 * listener is set.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.planning.view.PlanningView;

public final class ConfirmClickListener implements View.OnClickListener {
    private final PlanningView view;

    public ConfirmClickListener(PlanningView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so one set later still gets the tap.
        PlanningClickListener listener = PlanningView.getPlanningClickListener(view);
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
