/*
 * Timer callback that only posts a RecordLevelUpdater to the UI thread, because the Timer fires on
 * its own background thread.
 */
package com.qualatec.activities;

import java.util.TimerTask;

final class RecordTimerTask extends TimerTask {
    final RecordButtonListener listener;

    RecordTimerTask(RecordButtonListener owner) {
        listener = owner;
    }

    @Override
    public final void run() {
        listener.activity.runOnUiThread(new RecordLevelUpdater(this));
    }
}
