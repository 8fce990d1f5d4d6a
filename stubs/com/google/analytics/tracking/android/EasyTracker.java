package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.Collections;

/**
 * Stand-in for EasyTracker of the Google Analytics Android SDK v2: counts the started activities
 * and records a screen view on the default tracker, when one is set, as each activity starts.
 */
public class EasyTracker {
    private static EasyTracker instance;

    private int activeActivities;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance() {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        activeActivities++;
        Tracker tracker = GoogleAnalytics.getInstance(activity).getDefaultTracker();
        if (tracker != null) {
            tracker.send("appview", Collections.singletonMap("screen", activity.getClass().getName()));
        }
    }

    public void activityStop(Activity activity) {
        if (activeActivities > 0) {
            activeActivities--;
        }
    }
}
