/*
 * Dialog button handler that does nothing. A standard alert dialog button still dismisses the
 * dialog on its own, so the button just closes it.
 */
package com.qualatec.activities;

import android.content.DialogInterface;

final class NoOpClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingsPreferenceActivity activity;

    NoOpClickListener(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
