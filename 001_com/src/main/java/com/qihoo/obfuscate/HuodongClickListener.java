/*
 * Handles the two buttons of the overlay's planning view. Each button dismisses the overlay and
 * records an analytics event, then either signals the hide handler or opens the activity page.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.stat.QHStatDo;

final class HuodongClickListener implements PlanningClickListener {
	final HuodongOverlay owner;
	
	HuodongClickListener(HuodongOverlay huodongOverlay) {
		owner = huodongOverlay;
	}

	@Override
	public final void onConfirm() {
		HuodongOverlay.dismiss(owner);
		if (TextUtils.isEmpty(owner.activityUrl)) {
			QHStatDo.event("360PaySdk_huodong_ok_btn_style1", null);
		} else {
			QHStatDo.event("360PaySdk_huodong_ok_btn_style2", null);
		}
		// Message 100 reaches hideHandler 100 ms after the view has been removed.
		owner.hideHandler.sendEmptyMessageDelayed(100, 100);
	}
	
	@Override
	public final void onInfo() {
		HuodongOverlay.dismiss(owner);
		PageLauncher.open(owner.context, new Intent(), owner.activityUrl, "huodong");
		QHStatDo.event("360PaySdk_huodong_info_btn", null);
	}
}
