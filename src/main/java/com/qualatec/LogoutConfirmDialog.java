/*
 * Click handler that builds and shows a second AlertDialog asking the user to confirm logout. Its
 * positive button, negative button and cancel listener each forward to the stored
 * ConfirmationCallback: positive calls confirm, and both negative and cancel call cancel.
 */
package com.qualatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class LogoutConfirmDialog
	implements DialogInterface.OnClickListener
{
    final QualatecApplication application;	
    final Activity activity;
    final ConfirmationCallback callback;
	
    LogoutConfirmDialog(QualatecApplication application, Activity activity, ConfirmationCallback callback)
    {
		this.application = application;
		this.activity = activity;
		this.callback = callback;
	}

				public final void onClick(DialogInterface dialog, int which) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(application.getString(R.string.dialog_message_logout_confirmation));

					builder.setPositiveButton(application.getString(R.string.dialog_option_logout),
									new LogoutPositiveListener(this));

					builder.setNegativeButton(application.getString(R.string.dialog_option_cancel),
									new LogoutNegativeListener(this));

					AlertDialog dialog2 = builder.create();
					// Ties the new dialog to the given activity rather than to the application
					// context used for the strings.
					dialog2.setOwnerActivity(activity);
					// Without this listener, dismissing by back or by an outside touch would give
					// the callback neither confirm nor cancel.
					dialog2.setOnCancelListener(new LogoutCancelListener(this));

					dialog2.show();
				}
}
