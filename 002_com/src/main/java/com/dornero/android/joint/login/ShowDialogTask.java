/*
 * Runnable that LoadingController.show posts through JointManager to show the dialog.
 */
package com.dornero.android.joint.login;

final class ShowDialogTask
  implements Runnable
{
  final LoadingController controller;

  ShowDialogTask(LoadingController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    this.controller.dialog.show();
  }
}
