/*
 * Reports a failed barcode lookup on the UI thread by dismissing the progress indicator, showing a
 * long toast with the not-found message, and logging the error as a warning.
 */
package com.qualatec.activities;

import android.util.Log;
import android.widget.Toast;

import com.qualatec.R;

/**
 * Shows an error toast if the barcode lookup fails.
 */
final class BarcodeNotFoundRunnable implements Runnable {

	final SbrFetchTask task;
	final Exception error;
	
	BarcodeNotFoundRunnable(SbrFetchTask task, Exception error) {
		this.task = task;
		this.error = error;
	}
	
	@Override
	public final void run() {
		// The progress indicator is dismissed first, so it does not stay on screen behind the
		// toast.
		task.activity.getSelf().dismissProgress();
		Toast.makeText(task.activity.getSelf(), 
				task.activity.getString(R.string.error_item_not_found), 
				Toast.LENGTH_LONG)
			.show();
		Log.w("Qualatec-AddActivity", "Could not get barcode result", error);
	}
	
}
