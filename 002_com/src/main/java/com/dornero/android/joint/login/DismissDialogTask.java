/*
 * Runnable that LoadingController.dismiss posts through JointManager. It closes the dialog and
 * catches and prints any exception, so a failed dismiss does not propagate from run.
 */
package com.dornero.android.joint.login;

final class DismissDialogTask
  implements Runnable
{
  final LoadingController controller;

  DismissDialogTask(LoadingController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    try
    {
      this.controller.dialog.dismiss();
      return;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
