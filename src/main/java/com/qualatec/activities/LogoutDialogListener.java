package com.qualatec.activities;

import com.qualatec.util.Callback;

/**
 * Generic logout action callback.
 */
final class LogoutDialogListener implements Callback {

	final QualatecActivity activity;
	
	LogoutDialogListener(QualatecActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDone() {
		// Cancels pending tasks first, then unregisters callbacks, so nothing queued reports back
		// afterwards.
		activity.cancelPendingTasks();
		activity.unregisterCallbacks();
		// Offline, the user confirmed logging out without a sync.
		activity.performLogout();
	}
	
}
