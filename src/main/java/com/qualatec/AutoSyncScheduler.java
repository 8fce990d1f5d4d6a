/*
 * Runs as a task that, unless the application is paused, sets an alarm that fires the sync pending
 * intent twelve hours after run time.
 */
package com.qualatec;

import com.qualatec.util.DateFormatter;

import java.util.Date;

final class AutoSyncScheduler
	implements Runnable
{
	final QualatecApplication application;

	AutoSyncScheduler(QualatecApplication application)
	{
		this.application = application;
	}

	public final void run() {
		// When paused it returns without setting any alarm.
		if (application.paused)
		{
			return;
		}
		// Schedules the auto sync 12 hours from now.
		this.application.scheduleAlarm(this.application.createSyncPendingIntent(), DateFormatter.addHours(new Date(), 12).getTime());
	}
}
