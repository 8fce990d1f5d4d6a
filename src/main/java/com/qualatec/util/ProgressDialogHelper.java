package com.qualatec.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows and dismisses a progress dialog on the activity's UI thread.
 */
public final class ProgressDialogHelper
{
  ProgressDialog dialog;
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
    // A dismiss called before the dialog exists does nothing, and the dialog can still appear
    // afterwards.
    if (this.dialog != null)
      this.activity.runOnUiThread(new DismissProgressRunnable(this));
  }

  public final boolean isShowing()
  {
    return (this.dialog != null) && (this.dialog.isShowing());
  }
}
