/*
 * Opens the quick-entry add screen by starting an activity with a custom action intent. The launch
 * is skipped when the activity is null or already destroyed, so a run after teardown does nothing.
 */
package com.qualatec.fragments;

import android.content.Intent;

import com.qualatec.activities.QualatecActivity;

final class MyStuffAddRunnable implements Runnable {
	final MyStuffFragment myStuffFragment;

	final QualatecActivity activity;

	MyStuffAddRunnable(MyStuffFragment myStuffFragment, QualatecActivity activity) {
		this.myStuffFragment = myStuffFragment;
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent quickEntry = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");

		if (this.activity != null && !this.activity.isDestroyed()) {
			this.activity.startActivity(quickEntry);
		}

	}
}
