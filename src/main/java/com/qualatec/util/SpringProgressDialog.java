/*
 * Wraps an indeterminate ProgressDialog that is shown, updated and cancelled on the activity's UI
 * thread. The constructor only posts the show, so progress stays null until that runnable runs. It
 * is never set if the activity is already finishing, and calls that arrive before it exists find
 * no dialog.
 */
package com.qualatec.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;

public class SpringProgressDialog  {
	private static final String LOG_TAG = SpringProgressDialog.class.getSimpleName();

    private ProgressDialog progress;
    private Activity activity;

	public SpringProgressDialog(final Activity activity, final String title,
			final String message) {
		this.activity = activity;
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity != null && !activity.isFinishing()) {
                    progress = ProgressDialog.show(activity, title, message, true);
                    progress.setOwnerActivity(activity);
                }
            }
		});
	}

	public void stopProgressSpinner() {
		if(progress != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Rechecked on the UI thread because an earlier posted stop may already have
					// cleared the field.
					if(progress != null) {
						cancel(progress);
					}
					progress = null;
				}
			});
		}
	}

	public void updateProgressSpinner(final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progress != null ) {
					// A null title or message leaves that part unchanged, so either can be updated
					// alone.
					if(title!=null) {
						progress.setTitle(title);
					}
					if(message!=null) {
						progress.setMessage(message);
					}
				}
			}
		});
	}

	private void cancel(Dialog dialog) {
        // Only a showing dialog is cancelled, and exceptions from cancel are logged instead of
        // thrown.
        if(dialog.isShowing()) {
	        try {
		        dialog.cancel();
	        } catch(Exception e) {
		        Log.e(LOG_TAG, "Error closing dialog", e);
	        }
        }
    }

    public boolean isShowing() {
        return progress != null && progress.isShowing();
    }
}
