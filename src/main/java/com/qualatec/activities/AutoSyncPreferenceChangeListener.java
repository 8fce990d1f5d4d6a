package com.qualatec.activities;

import android.preference.Preference;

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
        // once to stay in step.
        activity.application.putBooleanPreference("autoSync", !activity.application.getBooleanFlag("autoSync"));
        return true;
    }
}
