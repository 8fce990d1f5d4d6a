/*
 * Static factories for simple alert dialogs. ok, okCancel and yesNo build a dialog owned by the
 * activity, and the show variants build and display one, logging any exception from show instead
 * of throwing it. Every button runs its optional procedure before cancelling the dialog.
 */
package com.qualatec.util.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.util.Procedure;

public class SpringDialog
{
	/**
	 * Shows a message with a single OK button that only dismisses it.
	 */
	public static void showOk(Activity activity, String msg) {
		showOk(activity, msg, null);
	}
	
	public static void showOk(Activity activity, String msg, Procedure onOk) {		
		AlertDialog dialog = ok(activity, msg, onOk);
		// Exceptions from show are logged and not rethrown, so a failed display leaves no dialog
		// and runs no callback.
		try {
			dialog.show();
		} catch(Exception e) {
			Log.e("SpringDialog", "Error showing dialog", e);
		}
	}
	
	public static void showOkCancel(Activity activity, String msg, Procedure onOk) {		
		AlertDialog dialog = okCancel(activity, msg, onOk);
		try {
			dialog.show();
		} catch(Exception e) {
			Log.e("SpringDialog", "Error showing dialog", e);
		}
	}
	
	public static AlertDialog ok(Activity activity, String msg) {
		return ok(activity, msg, null);
	}
	
	public static AlertDialog ok(Activity activity, String msg, final Procedure onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		// A null onOk just closes the dialog.
		builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(onOk != null) {
					onOk.run();
				}
				dialog.cancel();
			}
		});
		
		AlertDialog dialog = builder.create();
		// The returned dialog is not shown; callers call show() or use the show helpers.
		dialog.setOwnerActivity(activity);
		
		return dialog;
	}
	
	public static AlertDialog okCancel(Activity activity, String msg, final Procedure onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(onOk != null) {
					onOk.run();
				}
				dialog.cancel();
			}
		});
		// When onOk is null the Cancel button is left out, leaving OK alone.
		if(onOk != null) {
			builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		
		AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(activity);
		
		return dialog;
	}
	
	/**
	 * Uses the app's yes and no string resources as button labels.
	 */
	public static AlertDialog yesNo(Activity activity, String msg, final Procedure onYes, final Procedure onNo)
	{
		return yesNo(activity, msg, activity.getResources().getString(R.string.yes), activity.getResources().getString(R.string.no), onYes, onNo);
	}
	
	/**
	 * Either procedure may be null; its button then only closes the dialog.
	 */
	public static AlertDialog yesNo(Activity activity, String msg, String yes, String no, final Procedure onYes, final Procedure onNo)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(onYes != null) {
					onYes.run();
				}
				dialog.cancel();
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(onNo != null) {
					onNo.run();
				}
				dialog.cancel();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(activity);
		
		return dialog;
	}
}
