/*
 * Runnable that applies a checked state, and optionally a summary, to a CheckBoxPreference. All
 * its values are fixed at construction, so it can be created on one thread and run later on
 * another.
 */
package com.qualatec.activities;

import android.preference.CheckBoxPreference;

final class FacebookCheckUpdater
    implements Runnable
{

    final SettingsPreferenceActivity activity;
    final CheckBoxPreference checkBoxPreference;
    final boolean enabled;
    final String summary;

    FacebookCheckUpdater(SettingsPreferenceActivity settingsActivity, CheckBoxPreference checkBox, boolean checked, String summaryText)
    {
        activity = settingsActivity;
        checkBoxPreference = checkBox;
        enabled = checked;
        summary = summaryText;
    }

    @Override
    public final void run()
    {
        checkBoxPreference.setChecked(enabled);
        // A null summary leaves the current summary text in place rather than clearing it.
        if(summary != null)
            checkBoxPreference.setSummary(summary);
    }
}
