/*
 * Guards the share checkbox: a change is handed to SettingsPreferenceActivity.toggleFacebookShare
 * only when a current user exists. Its boolean result decides whether the checkbox keeps the new
 * value.
 */
package com.qualatec.activities;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

final class FacebookPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{

    final SettingsPreferenceActivity activity;
    final CheckBoxPreference facebookPreference;

    FacebookPreferenceChangeListener(SettingsPreferenceActivity settingsActivity, CheckBoxPreference checkBox)
    {
        activity = settingsActivity;
        facebookPreference = checkBox;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        boolean resultFlag = false;
        if(activity.application.getCurrentUser() != null)
        {
            resultFlag = SettingsPreferenceActivity.toggleFacebookShare(activity, facebookPreference);
        } else
        {
            // With no user the problem is logged and false is returned, so the preference rejects
            // the change and stays as it was.
            Log.e("SettingsPreferenceActivity", "User data is null, cannot set facebook pref");
        }
        return resultFlag;
    }
}
