/*
 * Sync listener for one notification checkbox that keeps the value just requested. On success it
 * sets the matching success summary. On failure it logs and runs ShowSyncErrorRunnable on the UI
 * thread, which reads this object's activity, preference and enabled fields to undo the change.
 */
package com.qualatec.activities;

import android.preference.CheckBoxPreference;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.async.SyncListener;

final class NotificationPreferenceCallback implements SyncListener  {
    final ManageNotificationsPreferenceActivity activity;
    final CheckBoxPreference preference;
    final Boolean enabled;

	NotificationPreferenceCallback(final ManageNotificationsPreferenceActivity    activity, final
			CheckBoxPreference    preference,
			final Boolean    enabled)	{
          this.activity	  =	activity;
          this.preference = preference;
		this.enabled	=	enabled;
	}

	@Override public final void onSuccess()	{
          preference.setSummary(enabled ?
              activity.getString(R.string.success_enabled) :
              activity.getString(R.string.success_disabled));
	}

	@Override public final void onFailure(final Exception    e)	{
          Log.e("Qualatec-ManageNotificationsFragment",
              "Cannot sync changes.", e);
          activity.runOnUiThread(new
              ShowSyncErrorRunnable(this));
	}
}
