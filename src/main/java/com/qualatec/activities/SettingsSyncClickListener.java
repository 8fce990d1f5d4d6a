package com.qualatec.activities;

import android.preference.Preference;

/**
 * Asks the user to confirm logging out, despite the class name.
 */
final class SettingsSyncClickListener
    implements Preference.OnPreferenceClickListener
{

    final SettingsPreferenceActivity activity;

    SettingsSyncClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // Only opens the confirmation. Logout happens only if the user confirms.
        activity.confirmLogout();
        return true;
    }
}
