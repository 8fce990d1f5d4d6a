package com.qualatec.activities;

import android.preference.Preference;

import com.qualatec.util.DateFormatter;

import java.util.Date;

/**
 * Flips the stored autoSync flag whenever the preference changes.
 */
final class AutoSyncPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{

    final SettingsPreferenceActivity activity;

    AutoSyncPreferenceChangeListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // Ignores the new value and inverts the stored flag, so each change must arrive exactly
        // once to stay in step. The sync alarm is then set, or cancelled when turned off.
        activity.application.putBooleanPreference("autoSync", !activity.application.getBooleanFlag("autoSync"));
        activity.application.scheduleAlarm(activity.application.createSyncPendingIntent(), DateFormatter.addHours(new Date(), 12).getTime());
        return true;
    }
}
