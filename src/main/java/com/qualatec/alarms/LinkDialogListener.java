package com.qualatec.alarms;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.qualatec.util.ProgressDialogHelper;

/**
 * Receives the outcomes of the Facebook dialog: success starts linking, both error kinds mark the
 * connection as ERROR, cancel only logs.
 */
final class LinkDialogListener implements com.a.a.d
{
  final FacebookManager manager;
  final Activity activity;

  LinkDialogListener(final FacebookManager manager, final Activity activity)
  {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public final void a(final Bundle values)
  {
    // Dismisses any dialog still showing before replacing it, so two progress dialogs never stack.
    if ((this.manager.progressDialog != null) && (this.manager.progressDialog.isShowing()))
    {
      this.manager.progressDialog.dismiss();
    }
    this.manager.progressDialog = new ProgressDialogHelper(activity, "Facebook", "Linking...");

    // Linking runs on a background task; this callback only sets up the dialog.
    new LinkTask(this).execute(new Void[0]);
  }

  @Override
  public final void a(final com.a.a.e error)
  {
    Log.e("FacebookIntegrationService", "Facebook error", error);
    Toast.makeText(activity, "Oops! There was an error contacting facebook", 0).show();
    manager.updateConnectionState(ConnectionState.ERROR);
  }

  @Override
  public final void a(final com.a.a.a_2 error)
  {
    Log.e("FacebookIntegrationService", "Facebook error", error);
    Toast.makeText(activity, "Oops! There was an error contacting facebook", 0).show();
    manager.updateConnectionState(ConnectionState.ERROR);
  }

  @Override
  public final void a()
  {
    Log.e("FacebookIntegrationService", "Facebook cancelled");
  }
}
