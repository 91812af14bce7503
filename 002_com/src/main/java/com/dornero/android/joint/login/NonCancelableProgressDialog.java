/*
 * ProgressDialog built by LoadingController whose onKeyDown consumes the back key, so the loading
 * dialog stays up until DismissDialogTask closes it; every other key gets ProgressDialog's default
 * handling.
 */
package com.dornero.android.joint.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class NonCancelableProgressDialog extends ProgressDialog
{
	final LoadingController controller;

	NonCancelableProgressDialog(LoadingController controller,
			Context context)
	{
		super(context);
		this.controller = controller;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Swallow the back key so the dialog cannot be cancelled
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
