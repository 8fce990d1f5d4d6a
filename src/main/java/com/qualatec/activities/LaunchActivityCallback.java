/*
 * Sync listener for the launch screen: after a successful sync it shows an announcement if one is
 * due, and any failure shows the logging-out dialog.
 */
package com.qualatec.activities;

import com.qualatec.async.SyncListener;

final class LaunchActivityCallback implements SyncListener {
  final LaunchActivity activity;

	LaunchActivityCallback(final LaunchActivity    activity)	{
          this.activity	  =	activity;
	}

	@Override public final void onSuccess()	{
		activity.showAnnouncementIfDue();
	}

	@Override public final void onFailure(final Exception    e)	{
          LaunchActivity.showLoggingOutDialog();
	}
}
