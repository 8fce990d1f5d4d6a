/*
 * Lets the linking preference change only when a current user exists. In that case
 * SettingsPreferenceActivity.toggleFacebookLink runs, and its result tells the preference whether
 * to keep the new value. With no user the change is refused and nothing is logged.
 */
package com.qualatec.activities;

import android.preference.Preference;

final class UserDataPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{

    final SettingsPreferenceActivity activity;

    UserDataPreferenceChangeListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if(activity.application.getCurrentUser() != null)
        {
            return SettingsPreferenceActivity.toggleFacebookLink(activity);
        } else
        {
            return false;
        }
    }
}
