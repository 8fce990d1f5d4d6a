/*
 * Runnable that shows a message dialog with the no-connection settings error. It builds a new
 * dialog on each run, so running it twice shows two dialogs.
 */
package com.qualatec.activities;

import com.qualatec.R;
import com.qualatec.util.widgets.AlertDialogs;

final class SettingNoConnectionRunnable
    implements Runnable
{

    final SettingsPreferenceActivity activity;

    SettingNoConnectionRunnable(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void run()
    {
        AlertDialogs.createMessageDialog(activity, activity.getString(R.string.error_setting_no_connection)).show();
    }
}
