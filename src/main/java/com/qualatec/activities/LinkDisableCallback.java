/*
 * Callback that unlinks the account through the activity's FacebookManager, then records the share
 * state as DISABLED via the static setPublishPermission.
 */
package com.qualatec.activities;

import com.qualatec.QualatecApplication;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.alarms.FacebookShareState;
import com.qualatec.util.Callback;

final class LinkDisableCallback
    implements Callback
{

    final SettingsPreferenceActivity activity;

    LinkDisableCallback(SettingsPreferenceActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    @Override
    public final void onDone()
    {
        // Unlinking comes first; unlike FacebookDisableCallback, no checkbox summary is changed
        // here.
        activity.facebookManager.unlink(activity);
        FacebookManager facebookManager = activity.facebookManager;
        FacebookShareState shareState = FacebookShareState.DISABLED;
        QualatecApplication qualatecApplication = activity.application;
        FacebookManager.setPublishPermission(shareState);
    }
}
