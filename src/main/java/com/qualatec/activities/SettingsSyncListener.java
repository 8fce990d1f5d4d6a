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
        // A cancelled unlock asks for the PIN again; a confirmed logout finishes the screen.
        SettingsPreferenceActivity.forcePinCheck(activity);
    }

    @Override
    public final void confirm()
    {
        SettingsPreferenceActivity.finishWithResult(activity);
    }
}
