/*
 * Runs on the UI thread to close the progress dialog held by a ProgressDialogHelper and then
 * forget it.
 */
package com.qualatec.util;

import android.app.Dialog;
import android.util.Log;

final class DismissProgressRunnable
  implements Runnable
{
  final ProgressDialogHelper helper;

  DismissProgressRunnable(ProgressDialogHelper paramProgressDialogHelper)
  {
    this.helper = paramProgressDialogHelper;
  }

  @Override
  public final void run()
  {
    if (this.helper.dialog != null)
    {
      Dialog localDialog = this.helper.dialog;
      // Only a dialog that is still showing is cancelled.
      if (localDialog.isShowing())
      {
        try
        {
          localDialog.cancel();
        }
        catch (Exception localException)
        {
          Log.e("SpringProgressDialog", "Error closing dialog", localException);
        }
      }
    }
    // The reference is cleared even when cancel threw or the dialog was never shown, so
    // helper.isShowing reports false afterwards.
    this.helper.dialog = null;
  }
}
