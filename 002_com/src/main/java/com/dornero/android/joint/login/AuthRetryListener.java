/*
 * Response listener attached to each verify_credentials request. A 200 returns false. A 401 on a
 * task with reauthOn401 set starts a re-authentication whose ReauthCallback reruns the task. Any
 * other status returns true.
 */
package com.dornero.android.joint.login;

import android.content.Context;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.HttpResponseListener;
import com.s1.lib.internal.AuthHandlerFactory;
import com.s1.lib.internal.ReauthHandler;

final class AuthRetryListener
  implements HttpResponseListener
{
	final VerifyCredentialsTask task;
	final Context context;

	AuthRetryListener(VerifyCredentialsTask task, Context context)
	{
		this.task = task;
		this.context = context;

	}

	@Override
	public final int getMode()
	{
		return 2;
	}

	@Override
	public final boolean handleResponse(HttpResponse response)
	{
		if (response.statusCode == 200)
			return false;
		else if ((response.statusCode == 401) && (this.task.reauthOn401))
		{
			// Re-authenticate; the callback runs the verification again
			ReauthHandler reAuthHandler = AuthHandlerFactory.create(this.context, 4);
			// ReauthCallback keeps this listener, and through it the task, so the rerun reuses the
			// task's flags, extraInfo and listener.
			reAuthHandler.setCallback(new ReauthCallback(this));
			reAuthHandler.start();
			return false;
		}
		else
		{
			return true;
		}
	}
}
