/*
 * Subscription, on a topic given at construction, that reacts to sync status messages for the
 * settings screen. On complete it refreshes the share checkbox and posts a SyncSummaryUpdater to
 * show the last-sync time. On sync_error it also refreshes the checkbox, and it shows a retry
 * message if FacebookManager reports LINKED. Any other status is ignored.
 */
package com.qualatec.activities;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.qualatec.R;
import com.qualatec.alarms.ConnectionState;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.util.events.Subscription;

import java.util.Map;

final class SyncStatusCallback extends Subscription
{

    final SettingsPreferenceActivity activity;
    final CheckBoxPreference checkBoxPreference;
    final Preference preference;

    SyncStatusCallback(SettingsPreferenceActivity settingsActivity, String topic, CheckBoxPreference checkBox, Preference summaryPreference)
    {
        super(topic);
        activity = settingsActivity;
        checkBoxPreference = checkBox;
        preference = summaryPreference;
    }

    @Override
    public final void onReceive(Map map)
    {
        // The literal is compared first, so a map with no status entry or a null status safely
        // skips both branches.
        if("complete".equals(map.get("status")))
        {
            SettingsPreferenceActivity.refreshFacebookShare(activity, checkBoxPreference);
            // The summary is updated in a runnable posted to the UI thread, since this message may
            // arrive on another thread.
            activity.runOnUiThread(new SyncSummaryUpdater(this));
        } else
        if("sync_error".equals(map.get("status")))
        {
            SettingsPreferenceActivity.refreshFacebookShare(activity, checkBoxPreference);
            FacebookManager manager = activity.facebookManager;
            // When the status is not LINKED, no error text is shown after the refresh.
            if(FacebookManager.getStatus().equals(ConnectionState.LINKED))
            {
                activity.setSummaryOnUiThread(checkBoxPreference, activity.getString(R.string.error_sync_trying_again));
                return;
            }
        }
    }
}
