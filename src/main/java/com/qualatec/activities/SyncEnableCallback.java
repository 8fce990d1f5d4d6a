/*
 * Callback that links the account through the activity's FacebookManager once the step it waits on
 * is done. It records no share state and sets no summary.
 */
package com.qualatec.activities;

import com.qualatec.util.Callback;

final class SyncEnableCallback
    implements Callback
{

    final SettingsPreferenceActivity activity;

    SyncEnableCallback(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onDone()
    {
        activity.facebookManager.link(activity);
    }
}
