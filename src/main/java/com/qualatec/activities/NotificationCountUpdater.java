/*
 * Counts alerts on whatever thread runs it, then posts the number to NotificationBadgeUpdater with
 * runOnUiThread, so the badge view is only touched on the UI thread.
 */
package com.qualatec.activities;

import com.qualatec.alarms.NotificationCounter;

final class NotificationCountUpdater implements Runnable {
    final MyStuffActivity activity;

    NotificationCountUpdater(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void run() {
        int count = NotificationCounter.refreshAlertCount();
        activity.runOnUiThread(new NotificationBadgeUpdater(this, count));
    }
}
