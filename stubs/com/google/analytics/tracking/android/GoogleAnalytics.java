package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for GoogleAnalytics of the Google Analytics Android SDK v2, which no Maven repository
 * serves: one instance per process holding a tracker per tracking id and the default tracker.
 * Nothing is sent anywhere.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    private Tracker defaultTracker;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public synchronized void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    public synchronized Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
