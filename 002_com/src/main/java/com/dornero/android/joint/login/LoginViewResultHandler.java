/*
 * First step of the login-view flow, given to JointApi.showLoginView by
 * LoginChooseManager.showLoginView2. On OK it forwards the plugin's message to requestIdsOauth
 * with a LoginViewOauthCallback, which continues the chain.
 */
package com.dornero.android.joint.login;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.api.JointApi;

/**
 * OK shows the loading dialog and exchanges the message for tokens; WAIT reports TYPE_WAIT; any
 * other status reports TYPE_ERROR.
 */
final class LoginViewResultHandler
  implements PluginResultHandler
{
  final LoginChooseManager outer;

  LoginViewResultHandler(LoginChooseManager outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onHandlePluginResult(PluginResult pluginResult)
  {
    if (pluginResult.getStatus() == PluginResult.Status.OK)
    {
      // progress is created in showLoginView2 before this handler exists; it is shown before the
      // network call and dismissed by LoginCallback or an ErrorResultTask.
      this.outer.progress.show();
      String message = pluginResult.getMessage();
      JointApi.getInstace().requestIdsOauth(message, new LoginViewOauthCallback(this));
    }
    else if (pluginResult.getStatus() == PluginResult.Status.WAIT)
    {
      // WAIT still reaches the caller as an ERROR status; only the code 3 separates it from a
      // failure (code 1).
      JointManager.getInstance().post(new ErrorResultTask(this.outer, LoginChooseManager.TYPE_WAIT));
    }
    else
    {
      JointManager.getInstance().post(new ErrorResultTask(this.outer, LoginChooseManager.TYPE_ERROR));
    }
  }
}
