package com.qualatec.activities;

import android.content.DialogInterface;

/**
 * Confirm button that runs the same finishWithResult as confirm() in SettingsSyncListener, then
 * closes the dialog.
 */
final class SyncDialogConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingsPreferenceActivity activity;

    SyncDialogConfirmListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        SettingsPreferenceActivity.finishWithResult(activity);
        // The dialog is dismissed after the action runs, so any dismiss listener fires after it.
        dialog.dismiss();
    }
}
