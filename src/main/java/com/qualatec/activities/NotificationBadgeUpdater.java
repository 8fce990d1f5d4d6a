/*
 * Updates the notification badge on the UI thread with a count that NotificationCountUpdater
 * computed before posting this runnable.
 */
package com.qualatec.activities;

import android.widget.TextView;

import com.qualatec.R;

final class NotificationBadgeUpdater implements Runnable {
    final NotificationCountUpdater updater;
    final int count;

    NotificationBadgeUpdater(NotificationCountUpdater source, int value) {
        updater = source;
        count = value;
    }

    @Override
    public final void run() {
        // Nothing happens without a badge view. A missing count label only skips the text; the
        // background still changes.
        if (updater.activity.notificationView != null) {
            TextView textView = (TextView) updater.activity.notificationView.findViewById(R.id.notification_button_count);
            if (textView != null) {
                textView.setText(Integer.toString(count));
            }
            // Zero picks the plain background; any other count, even a negative one, picks the
            // active one.
            updater.activity.notificationView.setBackgroundResource(count == 0 ? R.drawable.notification_button : R.drawable.notification_button_active);
            updater.activity.notificationView.requestLayout();
        }
    }
}
