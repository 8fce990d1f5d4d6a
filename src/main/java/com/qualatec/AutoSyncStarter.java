package com.qualatec;

import android.util.Log;

import com.qualatec.util.DateFormatter;

import java.util.Date;

final class AutoSyncStarter implements Runnable
{
	final QualatecApplication application;
	
	AutoSyncStarter(QualatecApplication application)
	{
		this.application = application;
	}

	public final void run() {
		// The paused flag acts as a guard, so only one run gets past here. Later runs return until
		// something clears the flag.
		if (application.paused)
		{
			return;
		}
		application.setPaused(true);
		Log.d("QualatecApplication", "syncBatch() setup auto sync");
		// Schedules the next auto sync at the time computed from now (fifteen seconds later).
		this.application.scheduleAlarm(this.application.createSyncPendingIntent(), DateFormatter.addFifteenSeconds(new Date()).getTime());
	}
}
