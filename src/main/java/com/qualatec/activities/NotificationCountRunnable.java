/*
 * Reads the count from NotificationCounter on whatever thread runs it. It then posts a
 * NotificationBadgeRunnable to the activity's UI thread to show that count in the badge view.
 */
package com.qualatec.activities;

import android.app.Activity;
import android.view.View;

import com.qualatec.alarms.NotificationCounter;

final class NotificationCountRunnable
    implements Runnable
{

    final Activity activity;
    final View view;

    NotificationCountRunnable(Activity hostActivity, View badgeView)
    {
        activity = hostActivity;
        view = badgeView;
    }

    @Override
    public final void run()
    {
        int count = NotificationCounter.getCount();
        activity.runOnUiThread(new NotificationBadgeRunnable(this, count));
    }
}
