package com.qualatec.activities;

import com.qualatec.R;
import com.qualatec.async.SyncListener;
import com.qualatec.util.widgets.AlertDialogs;

/**
 * Callback to handle the result of a sync made before a logout
 * is initiated.
 */
final class LogoutSyncCallback implements SyncListener {

	final QualatecActivity activity;
	
	LogoutSyncCallback(QualatecActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess() {
		// A successful pre-logout sync needs no dialog; the activity drops its registered
		// callbacks so no further results reach it, then the logout runs.
		activity.performLogout();
	}
	
	@Override
	public final void onFailure(Exception error) {
		// The progress indicator is dismissed before the confirm dialog so the two are not shown
		// together.
		activity.dismissProgress();
		
		// Inform the user
		AlertDialogs.showConfirm(activity,
				activity.getResources().getString(R.string.logout_error_sync), new LogoutErrorDialogListener(this));
	}
	
}
