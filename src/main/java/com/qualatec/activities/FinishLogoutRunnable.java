package com.qualatec.activities;

import android.content.Intent;
import android.util.Log;

/**
 * Runnable for logout to complete the cancellation.
 */
final class FinishLogoutRunnable implements Runnable {

	final CancelLogoutRunnable task;
	
	FinishLogoutRunnable(CancelLogoutRunnable task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		try {
			// The sync flag that logout set is cleared first, so it is reset even when the activity is
			// already destroyed.
			task.activity.getQualatecApplication().setSyncInProgress(false);
			
			// A destroyed activity must not dismiss dialogs or start activities.
			if (!task.activity.destroyed) {
				task.activity.dismissProgress();
	    		
	    		Intent intent = new Intent(task.activity, SplashActivity.class);
	    		// CLEAR_TOP with NEW_TASK returns the user to the splash screen, replacing the
	    		// current screens above it.
	    		intent.setFlags(
	    				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		task.activity.startActivity(intent);
	    		
	    		task.activity.finish();
			}
		} catch (Exception e) {
			// Any failure here is only logged, so cancelling a logout never crashes.
			Log.e("QualatecActivity", "Error cancelling logout progress", e);
		}
	}

}
