/*
 * Dialog button handler that only cancels its dialog. Cancelling also triggers any cancel and
 * dismiss listeners attached to that dialog.
 */
package com.qualatec.activities;

import android.content.DialogInterface;

final class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SettingsPreferenceActivity activity;

    CancelClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
