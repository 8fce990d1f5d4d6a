/*
 * Starts a manual sync from the settings screen when the sync preference is clicked. It logs the
 * press first and reports the click as handled.
 */
package com.qualatec.activities;

import android.app.Activity;
import android.preference.Preference;
import android.util.Log;

import com.qualatec.async.SyncListener;

final class SyncButtonClickListener implements Preference.OnPreferenceClickListener
{

    final SettingsPreferenceActivity activity;

    SyncButtonClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Log.i("SettingsPreferenceActivity", "sync button pressed, running sync");
        // No SyncListener is passed, so nothing in this class hears whether this sync run succeeds
        // or fails.
        activity.application.startSyncForActivity((Activity) activity, (SyncListener) null);
        return true;
    }
}
