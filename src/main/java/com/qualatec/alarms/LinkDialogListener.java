/*
 * Receives the outcome of the Facebook login dialog for a FacebookManager. On success it replaces
 * the manager's progress dialog and starts a LinkTask, which reads this listener's manager field.
 * Both error callbacks log the error, show a short toast on the activity and report ERROR. A
 * cancel only logs, leaving the status and the progress dialog untouched.
 */
package com.qualatec.alarms;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.qualatec.util.ProgressDialogHelper;

final class LinkDialogListener implements com.facebook.android.Facebook.DialogListener
{
  final FacebookManager manager;
  final Activity activity;

  LinkDialogListener(final FacebookManager manager, final Activity activity)
  {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public final void onComplete(final Bundle values)
  {
    // Dismisses any earlier dialog, shown or still queued, before replacing it, so two progress
    // dialogs never stack.
    if (this.manager.progressDialog != null)
    {
      this.manager.progressDialog.dismiss();
    }
    this.manager.progressDialog = new ProgressDialogHelper(activity, "Facebook", "Linking...");

    // LinkTask does the network work off the main thread and dismisses the dialog created just
    // above if linking throws.
    new LinkTask(this).execute(new Void[0]);
  }

  @Override
  public final void onFacebookError(final com.facebook.android.FacebookError error)
  {
    Log.e("FacebookIntegrationService", "Facebook error", error);
    Toast.makeText(activity, "Oops! There was an error contacting facebook", Toast.LENGTH_SHORT).show();
    // Reports ERROR without touching the progress dialog, since an error here comes before
    // onComplete creates one.
    FacebookManager.notifyStatus(manager, ConnectionState.ERROR);
  }

  @Override
  public final void onError(final com.facebook.android.DialogError error)
  {
    Log.e("FacebookIntegrationService", "Facebook error", error);
    Toast.makeText(activity, "Oops! There was an error contacting facebook", Toast.LENGTH_SHORT).show();
    FacebookManager.notifyStatus(manager, ConnectionState.ERROR);
  }

  @Override
  public final void onCancel()
  {
    Log.e("FacebookIntegrationService", "Facebook cancelled");
  }
}
