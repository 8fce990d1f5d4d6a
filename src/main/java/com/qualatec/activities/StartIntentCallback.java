package com.qualatec.activities;

import android.content.Intent;

import com.qualatec.fragments.IntentHandler;

/**
 * Callback to start activities when a menu item is selected.
 */
final class StartIntentCallback implements IntentHandler {

	final QualatecActivity activity;
	
	StartIntentCallback(QualatecActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleIntent(Intent intent) {
		// The slideout is hidden before the intent starts, so it is closed when the user returns.
		activity.closeSlideout();
    	activity.startActivity(intent);
	}
	
}
