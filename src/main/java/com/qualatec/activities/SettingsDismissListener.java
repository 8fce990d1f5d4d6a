/*
 * Dismiss hook for a settings dialog. It calls SettingsPreferenceActivity.clearPinDialog with the
 * activity, so that step runs on every dismissal, whether by button, back press or cancel.
 */
package com.qualatec.activities;

import android.content.DialogInterface;

final class SettingsDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    final SettingsPreferenceActivity activity;

    SettingsDismissListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        SettingsPreferenceActivity.clearPinDialog(activity);
    }
}
