/*
 * Shows one activity popup per process as a centred overlay window and caps how often it appears
 * for each qid and app key per day. show stores the qid and sends a request with a
 * HuodongCallback. The static showIfAllowed, which takes the overlay, applies the cap kept in the
 * huodong_display_perday preferences, fills the PlanningView and adds it to the window once.
 * dismiss removes the view and the broadcast receiver, and the click listener calls it from both
 * buttons.
 */
package com.qihoo.obfuscate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.qihoo.stat.QHStatDo;
import com.garvotor.outsdk.support.planning.view.PlanningView;

public final class HuodongOverlay {
	BroadcastReceiver receiver;
	Context context;
	PlanningView planningView;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	HideHandler hideHandler;
	String activityUrl;
	String qid;
	/**
	 * True while planningView is in the window. It guards against adding the view twice.
	 */
	boolean added = false;
	private static HuodongOverlay instance = null;

	private HuodongOverlay(Context context) {
		this.context = context;
		hideHandler = new HideHandler(this);
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		planningView = new PlanningView(context);
		planningView.setOnPlanningClickListener(new HuodongClickListener(this));
		QHStatDo.init(this.context.getApplicationContext());
	}
	
	/**
	 * The first context is kept for the life of the process. Later calls return the same instance
	 * whatever context they pass.
	 */
	public static HuodongOverlay getInstance(Context context) {
		if (instance == null) {
			instance = new HuodongOverlay(context);
		}
		return instance;
	}
	
	/**
	 * Starts a new day window for the current qid and app key. Each value is committed in its own
	 * edit.
	 */
	final void recordDisplay() {
		SharedPreferences pref = context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE);
		pref.edit().putString("huodong_display_qid", qid).commit();
		pref.edit().putString("huodong_display_appkey", CommonUtils.getAppKey(context)).commit();
		pref.edit().putLong("huodong_display_time", System.currentTimeMillis()).commit();
	}

	private void saveDisplayCount(int displayCount) {
		SharedPreferences pref = context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE);
		pref.edit().putInt("huodong_dispay_count", displayCount).commit();
	}

	static void saveDisplayPerDay(HuodongOverlay overlay, int perDay) {
		overlay.context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE).edit().putInt("huodong_dispay_perday", perDay).commit();
	}

	static void showIfAllowed(HuodongOverlay overlay, String url, String title, String content) {
		// Registered on the first show and cleared by dismiss, so each shown popup has one
		// receiver for the app's top and background broadcasts.
		if (overlay.receiver == null) {
			overlay.receiver = new AppStateReceiver(overlay);
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_app_on_top");
			filter.addAction("action_app_on_background");
			overlay.context.registerReceiver(overlay.receiver, filter);
		}
		DebugLog.debug();
		SharedPreferences pref = overlay.context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE);
		String savedQid = pref.getString("huodong_display_qid", "");
		String savedAppKey = pref.getString("huodong_display_appkey", "");
		long savedTime = pref.getLong("huodong_display_time", 0L);
		int displayCount = pref.getInt("huodong_dispay_count", 0);
		int perDay = overlay.context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE).getInt("huodong_dispay_perday", 0);
		String savedLog = "sp_qid+sp_appkey = " + savedQid + " " + savedAppKey;
		DebugLog.debug();
		String countLog = "sp_count = " + displayCount;
		DebugLog.debug();
		long now = System.currentTimeMillis();
		boolean shouldShow;
		// The same qid and app key are shown at most perDay times within one day
		if (!TextUtils.isEmpty(savedQid) && !TextUtils.isEmpty(savedAppKey)) {
			long elapsedSeconds = (now - savedTime) / 1000L;
			String elapsedLog = "farTime = " + elapsedSeconds;
			DebugLog.debug();
			// Example with perDay 2: the first display records the pair with count 1. A second
			// display within 86400 seconds sees 1 < 2 and raises the count to 2. A third sees 2,
			// so the next branch hides it until a day has passed, when the count restarts at 1.
			// Repeats do not move the saved time, so the day runs from the first display. perDay
			// defaults to 0, which allows only the display that starts each day window.
			if (savedQid.equals(overlay.qid) && savedAppKey.equals(CommonUtils.getAppKey(overlay.context)) && elapsedSeconds < 86400L && displayCount < perDay) {
				overlay.saveDisplayCount(overlay.context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE).getInt("huodong_dispay_count", 0) + 1);
				shouldShow = true;
			} else if (savedQid.equals(overlay.qid) && savedAppKey.equals(CommonUtils.getAppKey(overlay.context))) {
				if (elapsedSeconds >= 86400L) {
					overlay.recordDisplay();
					overlay.saveDisplayCount(1);
					shouldShow = true;
				} else {
					shouldShow = false;
				}
			} else {
				overlay.recordDisplay();
				overlay.saveDisplayCount(1);
				shouldShow = true;
			}
		} else {
			overlay.recordDisplay();
			overlay.saveDisplayCount(1);
			shouldShow = true;
		}
		if (shouldShow) {
			// The activity needs a title, content and Wi-Fi. Otherwise the retry view is shown.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && CommonUtils.isWifiConnected(overlay.context)) {
				overlay.planningView.showContent(title, content, url);
			} else {
				// The retry view is no real display, so it gives back the display it counted.
				overlay.saveDisplayCount(pref.getInt("huodong_dispay_count", 0) - 1);
				overlay.planningView.showError(new PlanningFallbackCallback(overlay));
			}
			// Adding a view that is already added would throw, so added gates the call when a
			// later result arrives while the view is still shown.
			if (!overlay.added) {
				overlay.windowManager.addView(overlay.planningView, overlay.layoutParams);
				overlay.added = true;
			}
		}
	}

	/**
	 * Removes the view only if it has a parent, then unregisters and clears the receiver so the
	 * next show registers it again. Errors from unregistering are only printed.
	 */
	static void dismiss(HuodongOverlay overlay) {
		DebugLog.debug();
		if (overlay.planningView != null && overlay.planningView.getParent() != null) {
			overlay.windowManager.removeView(overlay.planningView);
			overlay.added = false;
		}
		try {
			if (overlay.receiver != null) {
				overlay.context.unregisterReceiver(overlay.receiver);
				overlay.receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets added and always returns true.
	 */
	static boolean markAdded(HuodongOverlay overlay) {
		overlay.added = true;
		return true;
	}

	/**
	 * The qid is kept for the display cap and is sent as an extra only when it is non-empty. The
	 * request's callback receives this overlay.
	 */
	public final void show(String qid) {
		this.qid = qid;
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(qid)) {
			intent.putExtra("qid", qid);
		}
		new HuodongRequest(context, intent).send(new HuodongCallback(this));
	}
}
