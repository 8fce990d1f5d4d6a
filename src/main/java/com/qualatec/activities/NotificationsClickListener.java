/*
 * Opens ManageNotificationsPreferenceActivity with an explicit intent from the settings activity
 * when the preference is clicked. It returns true so the click is treated as handled.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.preference.Preference;

final class NotificationsClickListener implements Preference.OnPreferenceClickListener
{

    final SettingsPreferenceActivity activity;

    NotificationsClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(activity, ManageNotificationsPreferenceActivity.class);
        activity.startActivity(intent);
        return true;
    }
}
