/*
 * Callback for the re-authentication that AuthRetryListener starts after a 401. On success it
 * saves the new token pair through the task's AccountManager. It then queues a fresh
 * VerifyCredentialsTask with the failed task's init, reauthOn401, extraInfo and listener. On
 * failure it passes the error to that listener if one is set.
 */
package com.dornero.android.joint.login;

import com.s1.lib.internal.AsyncCallbackListener;
import com.s1.lib.internal.ReauthHandler;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.ServerError;

final class ReauthCallback
  implements ReauthHandler.Callback
{
  final AuthRetryListener outer;

  ReauthCallback(AuthRetryListener outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onSuccess(String token, String secret)
  {
    this.outer.task.manager.saveTokens(token, secret);
    AccountManager accountManager = this.outer.task.manager;
    boolean init = this.outer.task.init;
    // reauthOn401 is copied as is, so a rerun that meets another 401 starts another
    // re-authentication.
    boolean reauthOn401 = this.outer.task.reauthOn401;
    String extraInfo = this.outer.task.extraInfo;
    AsyncCallbackListener listener = this.outer.task.listener;
    RequestManager.getExecutor().execute(new VerifyCredentialsTask(accountManager, init, reauthOn401, extraInfo, 
      listener));
  }

  @Override
  public final void onFailure(ServerError error)
  {
    if (this.outer.task.listener != null)
      this.outer.task.listener.onFailure(error);
  }
}
