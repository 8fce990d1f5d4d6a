/*
 * Runnable that fills the last_sync string with the current time as a relative date and sets it as
 * the sync preference's summary. The time is read when it runs, not when it is posted.
 */
package com.qualatec.activities;

import com.qualatec.util.DateFormatter;

import java.util.Date;

final class SyncSummaryUpdater
    implements Runnable
{

    final SyncStatusCallback syncStatusCallback;

    SyncSummaryUpdater(SyncStatusCallback statusCallback)
    {
        syncStatusCallback = statusCallback;
    }

    @Override
    public final void run()
    {
        syncStatusCallback.preference.setSummary(syncStatusCallback.activity.application.getStringByName("last_sync", new Object[] {
            DateFormatter.formatRelativeDate(new Date(), true)
        }));
    }
}
