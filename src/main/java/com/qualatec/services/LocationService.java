/*
 * Supplies a device location that is recent enough, taken either from the last known GPS or
 * network fix or from live updates. A fix counts as current when it is under 15 minutes old and
 * has a latitude and longitude that are both nonzero. getLocation answers at once when it has a
 * current fix. Otherwise it queues the callback, starts listening to both providers and schedules
 * a timeout. The first new fix, or the timeout, runs the callback exactly once: setCurrentLocation
 * runs every queued callback and cancels its timeout, while the timeout runs only a callback that
 * is still queued. The methods that touch the shared location, callbacks and timeouts hold this
 * object's lock.
 */
package com.qualatec.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.qualatec.util.UnaryProcedure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationService {

    /**
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     */
    private static final long LOCATION_TIMEOUT = 15 * 60 * 1000;

    private static final String LOG_TAG = "LocationService";

    private LocationManager locationManager;

    private final Context context;

    private Location location;

    /**
     * Index 0 listens to GPS and index 1 to the network provider, as set in the constructor.
     */
    private LocationListener[] locationListeners;

    private ScheduledExecutorService executor;

    /**
     * Callbacks still waiting for a fix; each one has a matching entry in timeouts until it is run
     * or cancelled.
     */
    private List<UnaryProcedure<Location>> callbacks = new ArrayList<UnaryProcedure<Location>>();

    private Map<UnaryProcedure<Location>, Future> timeouts =
            new HashMap<UnaryProcedure<Location>, Future>();

    private AtomicBoolean isListeningForLocation = new AtomicBoolean(false);

    public LocationService(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationListeners = new LocationListener[] {
                new LocationListener(LocationManager.GPS_PROVIDER),
                new LocationListener(LocationManager.NETWORK_PROVIDER)
        };
    }

    protected boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void initializeLocation()
    {
        fetchCurrentLocation();
        // Updates are started when there is no current fix, or when the current fix came from the
        // network while GPS is enabled, so that a GPS fix can replace it.
        if (location == null
                || (LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) && isGpsEnabled())) {
            startReceivingLocationUpdates();
        } else {
            //use the existing location regardless of its age
            Log.i(LOG_TAG, "current location is valid, going to use it");
        }
    }

    /**
     * Returns null when the callback already ran, which happens synchronously inside this call;
     * otherwise it returns the callback itself as a handle for cancelLocationProcedure. timeout is
     * in milliseconds.
     */
    public synchronized UnaryProcedure<Location> getLocation(final UnaryProcedure<Location> callback, int timeout) {
        UnaryProcedure<Location> procedure = null;
        fetchCurrentLocation();
        if (isCurrent(location)) {
        //if the current location is valid, use it
            Log.d(LOG_TAG, "current location is valid so using it");
            callback.run(location);
        } else {
        //otherwise schedule the procedure and fetch a new location
            Log.d(LOG_TAG, "current location is invalid going to fetch a better one");
            startReceivingLocationUpdates();
            callbacks.add(callback);
            scheduleTimeout(callback, timeout);
            procedure = callback;
        }
        return procedure;
    }

    private void scheduleTimeout(final UnaryProcedure<Location> callback, int timeout) {
        if (executor == null) {
            // The single-thread scheduler is created lazily, on the first timeout.
            executor = Executors.newScheduledThreadPool(1);
        }
        timeouts.put(callback, executor.schedule(new Runnable() {
            @Override
            public void run() {
                // When the timeout fires, the callback gets whatever location is held, which may
                // be stale or null, and it is removed from the callbacks list.
                synchronized (LocationService.this) {
                    // remove returns false if setCurrentLocation or a cancel has already taken the
                    // callback, so a callback is never run twice.
                    if (callbacks.remove(callback)) {
                        timeouts.remove(callback);
                        callback.run(location);
                    }
                }
            }
        }, timeout, TimeUnit.MILLISECONDS));
    }

    public synchronized void cancelLocationProcedure(UnaryProcedure<Location> callback) {
        callbacks.remove(callback);
        cancelTimeout(callback);
    }

    public synchronized void cancelTimeout(UnaryProcedure<Location> callback) {
        Future timeout = timeouts.get(callback);
        if (timeout != null) {
            // cancel(false) does not interrupt a timeout that is already running; in that case the
            // remove check inside the timeout decides whether the callback runs.
            timeout.cancel(false);
            timeouts.remove(callback);
        }
    }

    /**
     * The GPS last known fix is tried first, and only while GPS is enabled; the network fix is
     * used only if the GPS one is not current. A stale result leaves the field unchanged.
     */
    protected void fetchCurrentLocation() {
        if (!isCurrent(location)) {
            //location is missing or not current so try the last known ones
            if (isGpsEnabled()) {
                Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (isCurrent(loc)) {
                    location = loc;
                    return;
                }
            }

            Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (isCurrent(loc)) {
                location = loc;
            }
        }
    }

    //expose the current location is current for places where we do not want to request a better one
    public boolean isCurrent() {
        return isCurrent(location);
    }

    /**
     * Either coordinate being exactly 0 fails the check, as does a fix that is 900000 ms old or
     * older.
     */
    private boolean isCurrent(Location location) {
        return location != null
                && System.currentTimeMillis() - location.getTime() < LOCATION_TIMEOUT
                && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    private synchronized void setCurrentLocation(Location locationToSet, String provider) {
        // A GPS fix always replaces the stored one, while a network fix replaces it only when the
        // stored fix is missing or no longer current.
        if (!isCurrent(location) || LocationManager.GPS_PROVIDER.equals(provider)) {
        //if current location is not current, or provider is GPS
        //otherwise we keep current location
            location = locationToSet;
        }
        // The queued callbacks are copied and the list cleared before any of them run. A callback
        // that calls getLocation on the same thread re-enters the lock and adds to the list, which
        // would break the iteration if it ran over the live list.
        List<UnaryProcedure<Location>> toFire = new ArrayList<UnaryProcedure<Location>>(callbacks.size());
        for (UnaryProcedure<Location> callback : callbacks) {
            cancelTimeout(callback);
            toFire.add(callback);
        }
        callbacks.clear();
        for (UnaryProcedure<Location> callback : toFire) {
            callback.run(location);
        }
        // Listening goes on after a network fix while GPS is enabled, so that a later GPS fix can
        // still arrive.
        if (LocationManager.GPS_PROVIDER.equals(provider) || !isGpsEnabled()) {
            stopReceivingLocationUpdates();
        }
    }

    public void startReceivingLocationUpdates() {
        // The flag makes repeated calls register the listeners only once, until
        // stopReceivingLocationUpdates clears it.
        if (!isListeningForLocation.getAndSet(true)) {
            Log.i(LOG_TAG, "current location is invalid, fetching new location");
            try {
                try {
                    // Requests updates at most every 2000 ms and at least 100 m apart; each
                    // provider has its own try so that a failure with one still registers the
                    // other.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            2000, 100, locationListeners[1]);
                } catch (SecurityException ex) {
                    Log.i(LOG_TAG, "fail to request location update, ignore", ex);
                } catch (IllegalArgumentException ex) {
                    Log.d(LOG_TAG, "provider does not exist " + ex.getMessage());
                }
                try {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            2000, 100, locationListeners[0]);
                } catch (SecurityException ex) {
                    Log.i(LOG_TAG, "fail to request location update, ignore", ex);
                } catch (IllegalArgumentException ex) {
                    Log.d(LOG_TAG, "provider does not exist " + ex.getMessage());
                }
            } catch (Exception ex) {
                //catch any other failure from the location manager
                Log.e(LOG_TAG, "general error requesting location", ex);
            }
        }
    }

    public void stopReceivingLocationUpdates() {
        Log.i(LOG_TAG, "stopping listening for location updates");
        // Removal errors are logged for each listener separately, and the flag is cleared
        // afterwards either way.
        for (int i = 0; i < locationListeners.length; i++) {
            try {
                locationManager.removeUpdates(locationListeners[i]);
            } catch (Exception ex) {
                Log.i(LOG_TAG, "fail to remove location listners, ignore", ex);
            }
        }
        isListeningForLocation.set(false);
    }


    private class LocationListener implements android.location.LocationListener {

        private final String provider;

        public LocationListener(String provider) {
            this.provider = provider;
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            // Only an exact (0, 0) fix is dropped here; a fix with just one zero coordinate is
            // still passed on.
            if (newLocation.getLatitude() == 0 && newLocation.getLongitude() == 0) {
                //a 0,0 fix is treated as invalid
                Log.i(LOG_TAG, "Location changed for " + provider + " but was invalid");
            } else {
                Log.i(LOG_TAG, "Location changed for " + provider);
                setCurrentLocation(newLocation, provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            //do nothing
        }

        @Override
        public void onProviderEnabled(String provider) {
            //do nothing
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            //do nothing
        }
    }

    /**
     * Pending callbacks are dropped without being run. Timeouts already scheduled find their
     * callback gone from the list and do nothing.
     */
    public void shutdown() {
        if (executor != null) executor.shutdown();
        callbacks.clear();
        timeouts.clear();
    }

}
