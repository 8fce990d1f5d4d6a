package com.qualatec.activities;

import com.qualatec.ConfirmationCallback;

/**
 * Forwards the confirmation dialog's cancel and confirm choices to the settings activity.
 */
final class SettingsSyncListener
    implements ConfirmationCallback
{

    final SettingsPreferenceActivity activity;

    SettingsSyncListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void cancel()
    {
        // Cancel and confirm call different accessors.
        SettingsPreferenceActivity.access$3100(activity);
    }

    @Override
    public final void confirm()
    {
        SettingsPreferenceActivity.access$3000(activity);
    }
}
