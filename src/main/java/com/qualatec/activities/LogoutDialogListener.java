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
		// Offline, the user confirmed logging out without a sync. performLogout cancels pending
		// tasks first, then unregisters callbacks, so nothing queued reports back afterwards.
		activity.performLogout();
	}
	
}
