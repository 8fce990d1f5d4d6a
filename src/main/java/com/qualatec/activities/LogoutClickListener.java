/*
 * Preference click handler on the settings screen that hands a logout request to
 * SettingsPreferenceActivity.
 */
package com.qualatec.activities;

import android.preference.Preference;

/**
 * Asks the user to confirm logging out.
 */
final class LogoutClickListener
    implements Preference.OnPreferenceClickListener
{

    final SettingsPreferenceActivity activity;

    LogoutClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // Only opens the confirmation. Logout happens only if the user confirms.
        activity.confirmLogout();
        // Returning true marks the click as handled, so the preference does nothing else.
        return true;
    }
}
