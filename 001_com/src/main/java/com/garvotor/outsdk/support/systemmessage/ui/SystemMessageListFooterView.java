/*
 * A footer row for the message list, built in code and hidden until showLoading or
 * showNetworkError first runs. showLoading shows the spinner and drops the tap handler.
 * showNetworkError hides the spinner and makes a tap call FooterCallback.onRetry, which asks for
 * the next page again.
 */
package com.garvotor.outsdk.support.systemmessage.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.obfuscate.FooterCallback;

/**
 * Footer of the message list: loading the next page, or a network error to tap for a retry.
 * Hidden until a page is loading.
 */
public class SystemMessageListFooterView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private FooterCallback callback;

    public SystemMessageListFooterView(Context context, int width, int height) {
        super(context);
        // Uses AbsListView params because the row is sized as a list item; the caller gives the
        // width and height in pixels.
        setLayoutParams(new AbsListView.LayoutParams(width, height));
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // The spinner is a square half the row's height: a 120 px row gets a 60 px spinner.
        addView(progressBar, new LayoutParams(height / 2, height / 2));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.parseColor("#ffca22"));
        addView(textView);
        setVisibility(View.GONE);
    }

    public void setCallback(FooterCallback callback) {
        this.callback = callback;
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在加载...");
        // With no listener while loading, a tap cannot start a second request.
        setOnClickListener(null);
    }

    public void showNetworkError() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        textView.setText("网络不给力，点击重试");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the callback from setCallback, which must be set before an error is shown.
                callback.onRetry();
            }
        });
    }
}
