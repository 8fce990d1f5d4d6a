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
		// The user chose to log out without the sync; like LogoutDialogListener, this cancels
		// pending tasks before callbacks are unregistered.
		parent.activity.performLogout();
	}

}
