/*
 * Entry point for the login and change-account flows. Each public flow method stores the caller's
 * extraInfo, result handler and a fresh LoadingController in fields that this package's callbacks
 * read later. It then opens the matching JointApi view with its own result handler. The callbacks
 * chain through the OAuth exchange, token saving, credential verification and the session-id
 * fetch, and finish by calling callback with OK or with an ERROR carrying a TYPE code. Because
 * these fields are shared, starting a new flow replaces the handler and dialog seen by any flow
 * still running.
 */
package com.dornero.android.joint.login;

import android.app.Activity;

import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.SessionConfigCenter;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.api.JointApi;
import com.dornero.android.joint.bean.Account;

public final class LoginChooseManager
{
	/**
	 * Zero-length array used only as the monitor in getInstance.
	 */
	private static byte[] LOCK = new byte[0];

	/**
	 * Codes carried inside ERROR results: TYPE_ERROR for failures, TYPE_WAIT when a plugin answers
	 * WAIT.
	 */
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_SUCCESS = 2;
	public static final int TYPE_WAIT = 3;
	private static LoginChooseManager instance = null;
	private final String tag = "LoginChoose";
	String extraInfo;

	AccountManager accountManager;
	private Activity activity;
	PluginResultHandler callback;
	LoadingController progress;

	public LoginChooseManager()
	{
		// The context comes from the session config center, so it must be set there before the
		// first getInstance call.
		accountManager = new AccountManager(SessionConfigCenter.getInstance().getContext());
	}

	public static LoginChooseManager getInstance()
	{
		if (instance == null)
			synchronized (LOCK)
			{
				instance = new LoginChooseManager();
			}
		return instance;
	}

	public final void showLoginView2(Activity activity,
			String extraInfo, PluginResultHandler handler)
	{
		this.extraInfo = extraInfo;
		callback = handler;
		this.activity = activity;
		// A new dialog is built for each flow from the given activity; the result handlers show it
		// and the final callbacks dismiss it.
		progress = new LoadingController(activity);

		LoginViewResultHandler loginViewResultHandler = new LoginViewResultHandler(
				this);

		JointApi.getInstace().showLoginView(activity, null,
				loginViewResultHandler);
	}

	public final void changeAccount2(Activity activity,
			PluginResultHandler handler)
	{
		// Change-account sends no extra info: LoginCallback then puts extra_info as "", and
		// fetchSessionId leaves the key out.
		extraInfo = "";
		callback = handler;
		this.activity = activity;
		progress = new LoadingController(activity);

		ChangeAccountResultHandler changeAccountResultHandler = new ChangeAccountResultHandler(
				this);

		JointApi.getInstace().changeAccount(activity,
				changeAccountResultHandler);
	}

	/**
	 * Runs the same save, mark-pending and verify sequence as the OAuth callbacks, with init true
	 * and no re-authentication on 401.
	 */
	private void loginWithToken(String token, String secret)
	{
		accountManager.saveTokens(token, secret);
		accountManager.setPending(true);
		LoginCallback loginCallback = new LoginCallback(this);
		RequestManager.getExecutor().execute(
				new VerifyCredentialsTask(accountManager, true, false, extraInfo,
						loginCallback));
	}

	public final Account getAccount()
	{
		return accountManager.getAccount();
	}

	public final boolean isPending()
	{
		return accountManager.isPending();
	}

	public final void clearPending(boolean pending)
	{
		accountManager.setPending(false);
	}

	private void postError(int resultCode)
	{
		JointManager.getInstance().post(new ErrorResultTask(this, resultCode));
	}
}
