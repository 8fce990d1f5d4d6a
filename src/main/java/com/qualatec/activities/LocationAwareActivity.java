/*
 * Ties a LocationTracker to the activity lifecycle. A new tracker is created and asked for a fresh
 * location on every start, and listening stops on pause. Listening restarts on resume only while
 * the last location isn't valid, and the tracker shuts down on destroy. onStart always precedes
 * onResume, so the tracker exists by then.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.alarms.LocationTracker;

/**
 * Base activity tracks location
 */
public abstract class LocationAwareActivity extends QualatecActivity {
    private LocationTracker locationTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationTracker = new LocationTracker(this);
        locationTracker.ensureFreshLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationTracker.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!LocationTracker.isLocationValid(locationTracker.lastLocation)) {
            locationTracker.startListening();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationTracker.shutdown();
    }
}
