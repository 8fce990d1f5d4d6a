package com.qualatec.activities;

import com.qualatec.util.Callback;

/**
 * Callback for the dialog shown when the sync before a logout fails.
 */
final class LogoutErrorDialogListener implements Callback {

	final LogoutSyncCallback parent;
	
	LogoutErrorDialogListener(LogoutSyncCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onDone() {
		// Pending tasks are cancelled before callbacks are unregistered, the same order
		// LogoutDialogListener uses.
		parent.activity.cancelPendingTasks();
		parent.activity.unregisterCallbacks();
		// The user chose to log out without the sync.
		parent.activity.performLogout();
	}

}
