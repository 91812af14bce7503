package com.dornero.android.joint.login;

import android.app.ProgressDialog;
import android.content.Context;

import com.dornero.android.joint.JointManager;

/**
 * Wraps a progress dialog whose show and dismiss are posted through JointManager instead of being
 * called directly.
 */
public final class LoadingController
{
	ProgressDialog dialog;

	public LoadingController(Context context)
	{
		dialog = new NonCancelableProgressDialog(this, context);
		dialog.setMessage("Loading...");
	}

	private void updateMessage(String msg)
	{
		dialog.setMessage(msg);
	}

	/**
	 * Any exception from posting is swallowed, so a failed show leaves no trace.
	 */
	public final void show()
	{
		try
		{
			if (dialog == null)
				return;
			JointManager.getInstance().post(new ShowDialogTask(this));
		} catch (Exception ex)
		{
		}
	}

	/**
	 * Posts the dismiss behind any posted show, so a fast answer cannot leave the dialog showing.
	 */
	public final void dismiss()
	{
		if (dialog == null)
			return;
		JointManager.getInstance().post(new DismissDialogTask(this));
	}
}
