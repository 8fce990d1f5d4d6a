package com.qualatec.activities;

/**
 * Runnable for the parent activity when a logout is cancelled.
 */
final class CancelLogoutRunnable implements Runnable {

	final QualatecActivity activity;
	
	CancelLogoutRunnable(QualatecActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// This may run off the UI thread, so the finishing work is posted to the UI thread.
		activity.runOnUiThread(new FinishLogoutRunnable(this));
	}
	
}
