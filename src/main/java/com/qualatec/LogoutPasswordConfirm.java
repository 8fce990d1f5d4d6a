package com.qualatec;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class LogoutPasswordConfirm implements DialogInterface.OnClickListener {
	final QualatecApplication application;
	final EditText input;
	final String expected;
	final Activity activity;
	final ConfirmationCallback callback;
	
	LogoutPasswordConfirm(QualatecApplication application, EditText input, String expected, Activity activity, ConfirmationCallback callback)
	{
		this.application = application;
		this.input = input;
		this.expected = expected;
		this.activity = activity;
		this.callback = callback;
	}

				public final void onClick(DialogInterface dialog, int whichButton) {
					// Compares with exact, case-sensitive String equality. A match unlocks by
					// recording the use time, without calling the callback. A mismatch shows a
					// toast and reports cancel to the callback.
					if (input.getText().toString().equals(expected)) {
            application.recordAppLastUsed(true);
					} else {
						Toast toast = Toast.makeText(activity, "Nope. Try again!", Toast.LENGTH_SHORT);
						toast.show();
						callback.cancel();
					}
				}
}
