/*
 * When a dialog is cancelled, it finishes the given activity and starts HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and a forceFinish extra set to true.
 */
package com.qualatec;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.qualatec.activities.HomeActivity;

final class HomeRedirectOnCancel
	implements DialogInterface.OnCancelListener
{
	final QualatecApplication application;
	final Activity activity;
	
	HomeRedirectOnCancel(QualatecApplication application, Activity activity)
	{
		this.application = application;
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.finish();
		Intent i = new Intent(activity, HomeActivity.class);
		// CLEAR_TOP brings an existing HomeActivity in the task to the front and removes the
		// activities above it, instead of stacking a new copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("forceFinish", true);
		activity.startActivity(i);
	}
}
