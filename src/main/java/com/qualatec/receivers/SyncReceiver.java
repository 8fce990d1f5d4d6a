/*
 * Reacts to boot and sync broadcasts, but only for a logged-in user. After boot it clears the
 * app's last-used record and recreates all reminder alarms. An intent whose data URI ends in one
 * fixed segment starts a sync, whose result SyncCallback handles.
 */
package com.qualatec.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.alarms.ReminderScheduler;

public class SyncReceiver extends BroadcastReceiver {
	private static final String TAG = "Qualatec-SyncReceiver";

	@Override
	public void onReceive(final Context context, final Intent intent) {
        if (intent == null) Log.e(TAG, "onReceive() null intent");
        if (intent.getAction() == null) Log.e(TAG, "onReceive() null action");

        // A logged-out user gets neither alarm rebuilding nor a sync.
        if (!QualatecApplication.getInstanceLegacy().isLoggedIn()) {
            Log.i(TAG, "onReceive() not logged in");
            return;
        }

		if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
			Log.i(TAG, "onReceive() clear app last used");
			QualatecApplication.getInstanceLegacy().clearAppLastUsed();

			Log.i(TAG, "onReceive() recreating alarms");
	        ReminderScheduler.rescheduleAll();
		}

		// A boot intent carries no data URI, so the segment stays empty and boot alone never
		// starts a sync.
		String segment = "";
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				segment = uri.getLastPathSegment();
			}
		}
		if (TextUtils.equals(segment, "a39842aa-dc51-477c-a18e-9b4acc891093")) {
			Log.i(TAG, "onReceive() syncing");
			QualatecApplication.getInstanceLegacy().startSync(new SyncCallback(this));
		}
	}
}
