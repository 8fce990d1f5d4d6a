/*
 * Checks LocationTracker, obtained from getAppConfig, against Robolectric's location manager. A
 * request must wait for a fix, answer once, and then remove its update listeners. A last known fix
 * that is too old must be ignored, with fresh updates requested instead. The Before method grants
 * both location permissions and enables GPS, so the tracker has a provider.
 */
package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.Steps;
import com.qualatec.alarms.LocationTracker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The location that nearby search sends comes from a fresh fix of the device. */
@RunWith(AppRunner.class)
public class LocationTest {
    QualatecApplication app;
    ShadowLocationManager locations;

    @Before
    public void grant() {
        app = (QualatecApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a fix at 52.52, 13.40 for the given provider, timestamped ageMillis before now; an
     * age of 0 is a fix taken right now.
     */
    static Location fix(String provider, long ageMillis) {
        Location location = new Location(provider);
        location.setLatitude(52.52);
        location.setLongitude(13.40);
        location.setTime(System.currentTimeMillis() - ageMillis);
        return location;
    }

    @Test
    public void nearbyRequestWaitsForAFixThenStopsListening() {
        LocationTracker tracker = app.getAppConfig();
        List<Object> answers = new ArrayList<>();
        tracker.requestLocation(answers::add);
        // No fix exists yet, so the callback must not have been called.
        assertTrue(answers.isEmpty());

        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 0));
        Steps.idle();
        assertEquals(1, answers.size());
        assertEquals(52.52, ((Location) answers.get(0)).getLatitude(), 0);
        // After one answer no update listener is left, and findLastLocation returns that same fix.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertEquals(answers.get(0), tracker.findLastLocation());
    }

    @Test
    public void staleFixIsNotUsed() {
        // 20 * 60000 ms makes the last known fix 20 minutes old, which findLastLocation must
        // reject.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 20 * 60000));
        LocationTracker tracker = app.getAppConfig();
        assertNull(tracker.findLastLocation());
        tracker.ensureFreshLocation();
        // ensureFreshLocation must leave exactly two update listeners registered.
        assertEquals(2, locations.getLocationUpdateListeners().size());
    }
}
