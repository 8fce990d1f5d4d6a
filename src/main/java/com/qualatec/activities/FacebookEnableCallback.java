/*
 * Callback that links the account through the activity's FacebookManager, then records the share
 * state as ENABLED. It also shows the public-sharing summary text on the share checkbox.
 */
package com.qualatec.activities;

import android.preference.CheckBoxPreference;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.alarms.FacebookShareState;
import com.qualatec.util.Callback;

final class FacebookEnableCallback
    implements Callback
{

    final SettingsPreferenceActivity activity;
    final CheckBoxPreference checkBoxPreference;

    FacebookEnableCallback(SettingsPreferenceActivity settingsActivity, CheckBoxPreference checkBox)
    {
        activity = settingsActivity;
        checkBoxPreference = checkBox;
    }

    @Override
    public final void onDone()
    {
        // Linking runs before the state is written; LinkDisableCallback does the mirror image,
        // unlinking before writing DISABLED.
        activity.facebookManager.link(activity);
        FacebookManager facebookManager = activity.facebookManager;
        FacebookShareState shareState = FacebookShareState.ENABLED;
        QualatecApplication qualatecApplication = activity.application;
        // The state is set through the static setPublishPermission, not through the
        // facebookManager instance read just above.
        FacebookManager.setPublishPermission(shareState);
        activity.setSummaryOnUiThread(checkBoxPreference, activity.getString(R.string.facebook_share_public_springs));
    }
}
