/*
 * Runs after a notification preference fails to sync: it shows a retry toast, sets the checkbox
 * back to the opposite of the requested value and sets an error summary.
 */
package com.qualatec.activities;

import android.widget.Toast;

import com.qualatec.R;

final class ShowSyncErrorRunnable implements Runnable {
  final NotificationPreferenceCallback    task;

	    ShowSyncErrorRunnable(NotificationPreferenceCallback	task)	{
		this.task	=	task;
	}

        @Override public final void run() {
          Toast.makeText(task.activity,
              task.activity.getString(R.string.error_sync_trying_again),
              Toast.LENGTH_SHORT).show();
          task.preference.setChecked(!task.enabled);
          task.preference.setSummary(task.activity
              .getString(R.string.error_updating));
	}
}
