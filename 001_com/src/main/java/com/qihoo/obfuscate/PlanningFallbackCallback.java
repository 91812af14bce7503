/*
 * Retries the activity request from the popup: it switches the planning view to loading first,
 * then asks again with the qid the overlay last used.
 */
package com.qihoo.obfuscate;

import android.view.View;

/**
 * Tapping the popup's retry text asks for the activity again.
 */
final class PlanningFallbackCallback implements View.OnClickListener {
    private final HuodongOverlay overlay;

    PlanningFallbackCallback(HuodongOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.planningView.showLoading();
        overlay.show(overlay.qid);
    }
}
