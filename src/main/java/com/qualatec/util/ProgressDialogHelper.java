package com.qualatec.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows and dismisses a progress dialog on the activity's UI thread.
 */
public final class ProgressDialogHelper
{
  volatile ProgressDialog dialog;
  private Activity activity;

  public ProgressDialogHelper(Activity paramActivity, String paramString1, String paramString2)
  {
    this.activity = paramActivity;
    // The dialog is created later on the UI thread, so it may still be null right after this
    // constructor.
    paramActivity.runOnUiThread(new ShowProgressRunnable(this, paramActivity, paramString1, paramString2));
  }

  public final void dismiss()
  {
    // The dismiss is queued on the UI thread behind the show, so it runs once the dialog exists.
    this.activity.runOnUiThread(new DismissProgressRunnable(this));
  }

  public final boolean isShowing()
  {
    return (this.dialog != null) && (this.dialog.isShowing());
  }
}
