/*
 * Tracks whether the data update for the installed version has run, using two preferences: the
 * version name stored at setup and an update level, where 1 means done. runPendingUpdates starts
 * PerformUpdateTask when the level is missing on an upgrade, or stored as 0 or less. The task's
 * callbacks store the level and release a process-wide flag that keeps two updates from running at
 * once.
 */
package com.qualatec.util;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VersionUpdater {
	private static final String TAG = "Qualatec-VersionUtils";
	/**
	 * Taken by compareAndSet in runPendingUpdates and released by either outcome or when nothing
	 * is pending.
	 */
	static AtomicBoolean updateInProgress = new AtomicBoolean(false);

	static void updateError() {
		Log.d(TAG, "updateError()");
		// The level is left unchanged, so the next runPendingUpdates tries again.
		updateInProgress.set(false);
	}

	static void updateSuccess(QualatecApplication qualatecApplication) {
		Log.d(TAG, "updateSuccess() level 1");
		// Stores level 1, which stops later runs from starting the update, whatever the stored
		// version.
		qualatecApplication.putIntPreference("updatePreference", 1);
		updateInProgress.set(false);
	}

	/**
	 * After this, the stored version is absent, so an equals check against it fails and the
	 * missing level defaults to 0. The update then runs, unless initVersionPreference stores the
	 * version first.
	 */
	public static void clearUpdatePreferences(QualatecApplication qualatecApplication) {
        qualatecApplication.removePreference("versionPreference");
        qualatecApplication.removePreference("updatePreference");
    }
	
	public static void initVersionPreference(QualatecApplication qualatecApplication) {
        // The version is only stored when none exists, so a name kept from an older install stays
        // and reveals the upgrade.
        if (TextUtils.isEmpty(qualatecApplication.getStringPreference("versionPreference"))) {
            qualatecApplication.putStringPreference("versionPreference", qualatecApplication.getVersionName());
        }
    }

    public static void runPendingUpdates(QualatecApplication qualatecApplication) {
        // compareAndSet is checked last, so the flag is taken only when the user is logged in and
        // online, and a second caller sees true and skips.
        if (qualatecApplication.isLoggedIn() && qualatecApplication.isNetworkConnected() && updateInProgress.compareAndSet(false, true)) {
            boolean upgradeFromPreviousVersion = !qualatecApplication.getVersionName().equals(qualatecApplication.getStringPreference("versionPreference"));
            // Example: stored "1.0", running "1.1" and no level gives a default of 0, so the
            // update runs. The same version with no level gives a default of 1, so nothing runs.
            int pendingUpdateLevel = qualatecApplication.getIntPreferenceWithDefault("updatePreference", upgradeFromPreviousVersion ? 0 : 1);

            // If nothing is pending the flag is released at once, so later runs in this process
            // can check again.
            if (pendingUpdateLevel <= 0) {
            	// updateLevel is only used in the log line.
            	int updateLevel = 1;
                Log.d(TAG, "performUpdates() from " + pendingUpdateLevel + " to " + updateLevel);
                
                if (pendingUpdateLevel <= 0) {
                	Log.d(TAG, "performUpdate1()");
                    // The flag stays set until the task's onPostExecute calls updateSuccess or
                    // updateError.
                    new PerformUpdateTask(qualatecApplication).execute();
                }
            } else {
                updateInProgress.set(false);
            }
        }
    }
}
