/*
 * Callback that, once the step it waits on is done, records the share state as DISABLED through
 * FacebookManager. It then shows a processing message saying sharing is being disabled on the
 * share checkbox.
 */
package com.qualatec.activities;

import android.preference.CheckBoxPreference;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.alarms.FacebookShareState;
import com.qualatec.util.Callback;

final class FacebookDisableCallback
    implements Callback
{

    final SettingsPreferenceActivity activity;
    final CheckBoxPreference checkBoxPreference;

    FacebookDisableCallback(SettingsPreferenceActivity settingsActivity, CheckBoxPreference checkBox)
    {
        activity = settingsActivity;
        checkBoxPreference = checkBox;
    }

    @Override
    public final void onDone()
    {
        FacebookManager facebookManager = activity.facebookManager;
        FacebookShareState shareState = FacebookShareState.DISABLED;
        QualatecApplication qualatecApplication = activity.application;
        // setPublishPermission is called on the class, not on the activity's own FacebookManager
        // instance, so it does not depend on that instance.
        FacebookManager.setPublishPermission(shareState);
        // The text goes through the activity's setSummaryOnUiThread rather than being set on the
        // checkbox directly.
        activity.setSummaryOnUiThread(checkBoxPreference, activity.getString(R.string.processing_disabling));
    }
}
