/*
 * Finishes a sync started by SyncReceiver. Whatever the outcome, it unpauses the application, and
 * after a success it starts another sync batch if commands are still pending.
 */
package com.qualatec.receivers;

import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;

final class SyncCallback implements SyncListener {
    final SyncReceiver receiver;

    SyncCallback(SyncReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onSuccess() {
        this.finishSync(true);
    }

    @Override
    public final void onFailure(Exception e) {
        this.finishSync(false);
    }

    private static void finishSync(boolean success) {
        QualatecApplication.getInstanceLegacy().setPaused(false);
        Log.d("Qualatec-SyncReceiver", "syncBatch() no longer pending");

        if (success) {
            // Checks two command lists through loadCommands; a pending entry in either one starts
            // a new batch, so leftover work is sent without waiting for the next broadcast.
            boolean hasPendingSyncs = DataProvider.getDbHelper().loadCommands(1, 1).pending.length() > 0 ||
                    DataProvider.getDbHelper().loadCommands(0, 1).pending.length() > 0;
            if (hasPendingSyncs) {
                QualatecApplication.getInstanceLegacy().beginSyncBatch();
            }
        }
    }
}
