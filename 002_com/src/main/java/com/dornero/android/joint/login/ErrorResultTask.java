/*
 * Runnable that ends a login attempt with a failure. It dismisses the manager's loading dialog if
 * one exists. It then hands the caller's handler an ERROR PluginResult carrying resultCode, either
 * TYPE_ERROR (1) or TYPE_WAIT (3).
 */
package com.dornero.android.joint.login;

import com.s1.lib.plugin.PluginResult;

final class ErrorResultTask
  implements Runnable
{
  final LoginChooseManager outer;
  final int resultCode;

  ErrorResultTask(LoginChooseManager loginChooseManager, int resultCode)
  {
	this.outer = loginChooseManager;
	this.resultCode = resultCode;
  }

  @Override
  public final void run()
  {
    // progress stays null until showLoginView2 or changeAccount2 has run; the check covers a post
    // made before either.
    if (this.outer.progress != null){
      this.outer.progress.dismiss();
    }
    
    if (this.outer.callback != null)
      this.outer.callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, this.resultCode));
  }
}
