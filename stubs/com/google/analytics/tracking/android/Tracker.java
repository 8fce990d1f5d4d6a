package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tracker of the Google Analytics Android SDK v2: keeps the hits it is given, each
 * tagged with its hit type and the app version, in memory instead of sending them.
 */
public class Tracker {
    private final String trackingId;
    private String appVersion;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public synchronized void send(String hitType, Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("hitType", hitType);
        hit.put("trackingId", trackingId);
        if (appVersion != null) {
            hit.put("appVersion", appVersion);
        }
        sentHits.add(hit);
    }

    /** For tests: the hits kept so far. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
