/*
 * Runnable that builds and shows a message dialog with the no-connection settings error. A new
 * dialog is built on each run, matching SettingNoConnectionRunnable.
 */
package com.qualatec.activities;

import com.qualatec.R;
import com.qualatec.util.widgets.AlertDialogs;

final class NoConnectionNotifier
    implements Runnable
{

    final SettingsPreferenceActivity activity;

    NoConnectionNotifier(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void run()
    {
        AlertDialogs.createMessageDialog(activity, activity.getString(R.string.error_setting_no_connection)).show();
    }
}
