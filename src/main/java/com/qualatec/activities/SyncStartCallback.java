/*
 * Callback that unlinks the account through the activity's FacebookManager once the step it waits
 * on is done. It does not touch the share state or any summary.
 */
package com.qualatec.activities;

import com.qualatec.util.Callback;

final class SyncStartCallback
    implements Callback
{

    final SettingsPreferenceActivity activity;

    SyncStartCallback(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onDone()
    {
        activity.facebookManager.unlink(activity);
    }
}
