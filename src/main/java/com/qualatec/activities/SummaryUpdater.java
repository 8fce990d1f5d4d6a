/*
 * Runnable that sets a preference's summary to text fixed at construction. A null summary leaves
 * the existing text in place rather than clearing it.
 */
package com.qualatec.activities;

import android.preference.Preference;

final class SummaryUpdater
    implements Runnable
{

    final SettingsPreferenceActivity activity;
    final String summary;
    final Preference preference;

    SummaryUpdater(SettingsPreferenceActivity settingsActivity, String summaryText, Preference targetPreference)
    {
        activity = settingsActivity;
        summary = summaryText;
        preference = targetPreference;
    }

    @Override
    public final void run()
    {
        if(summary != null)
            preference.setSummary(summary);
    }
}
