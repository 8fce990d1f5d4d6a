/*
 * Runs on the UI thread to create the indeterminate progress dialog for a ProgressDialogHelper and
 * store it in the helper. DismissProgressRunnable later reads and clears that field.
 */
package com.qualatec.util;

import android.app.Activity;
import android.app.ProgressDialog;

final class ShowProgressRunnable
  implements Runnable
{
  final String title;
  final ProgressDialogHelper helper;
  final String message;
  final Activity activity;

  ShowProgressRunnable(ProgressDialogHelper paramProgressDialogHelper, Activity paramActivity, String paramString1, String paramString2)
  {
    this.helper = paramProgressDialogHelper;
    this.activity = paramActivity;
    this.title = paramString1;
    this.message = paramString2;
  }

  @Override
  public final void run()
  {
    // For a null or finishing activity no dialog is created and helper.dialog stays null, so a
    // later dismiss finds nothing to close.
    if ((this.activity == null) || (this.activity.isFinishing()))
      return;
    this.helper.dialog = ProgressDialog.show(this.activity, this.title, this.message, true);
    // The owner activity is recorded on the dialog after it is stored in the helper.
    this.helper.dialog.setOwnerActivity(this.activity);
  }
}
