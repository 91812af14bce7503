/*
 * A loading overlay with a centered spinner stacked above a white tip line. show and hide switch
 * it between VISIBLE and GONE, and it starts out visible.
 */
package com.garvotor.outsdk.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading overlay: a spinner over a tip text.
 */
public class ProgressView extends LinearLayout {
    private final TextView tipView;

    public ProgressView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Because it is clickable, the overlay takes the taps aimed at it, so the views under it
        // get none while it shows.
        setClickable(true);
        addView(new ProgressBar(context));
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(Color.WHITE);
        addView(tipView);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }
}
