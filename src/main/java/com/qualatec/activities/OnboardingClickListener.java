/*
 * Starts OnboardingActivity from the application context when the preference is clicked and
 * reports the click as handled.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.preference.Preference;

final class OnboardingClickListener
    implements Preference.OnPreferenceClickListener
{

    final SettingsPreferenceActivity activity;

    OnboardingClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(activity.getApplicationContext(), com.qualatec.activities.OnboardingActivity.class);
        // From this entry point the forceOnboarding extra is always true.
        intent.putExtra("forceOnboarding", true);
        activity.startActivity(intent);
        return true;
    }
}
