/*
 * Keeps a recent device location and hands it to callbacks, using the gps and network providers.
 * requestLocation answers at once from a valid cached or last-known fix. Otherwise it registers
 * both ProviderListeners, queues the callback and schedules a LocationTimeoutTask. Whichever comes
 * first answers the callback: a provider fix through onLocationFound or the timeout through
 * onTimeout. The other then finds the callback gone from pendingCallbacks.
 */
package com.qualatec.alarms;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.qualatec.util.ViewAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocationTracker{
	private final Context context;
	/**
	 * Best fix seen so far; it may be null or older than the 15-minute validity window.
	 */
	public Location lastLocation;
	private LocationManager locationManager;
	private ProviderListener[] listeners;
	/**
	 * Callbacks waiting for a fix; pendingFutures maps each one to its scheduled timeout so that a
	 * fix can cancel it.
	 */
	private List pendingCallbacks;
	private Map pendingFutures;
	/**
	 * True while the listeners are registered; getAndSet in startListening stops a second
	 * registration.
	 */
	private AtomicBoolean listening;
	private ScheduledExecutorService scheduler;

	public LocationTracker(Context paramContext) {
		this.pendingCallbacks = new ArrayList();
		this.pendingFutures = new HashMap();
		this.listening = new AtomicBoolean(false);
		this.context = paramContext;
		this.locationManager = ((LocationManager)this.context.getSystemService("location"));
		this.listeners = new ProviderListener[] { new ProviderListener(this, "gps"), new ProviderListener(this, "network") };
	}

	private boolean isGpsEnabled() {
		return this.locationManager.isProviderEnabled("gps");
	}

	public final void ensureFreshLocation(){
		findLastLocation();
		// Listening starts when no fix has ever been cached, or when the fix came from the network
		// provider and GPS is enabled.
		if ((this.lastLocation == null) || ("network".equals(this.lastLocation.getProvider())) && (isGpsEnabled()))
			startListening();
		else
			Log.i("LocationService", "current location is valid, going to use it");
	}

	public final synchronized void requestLocation(ViewAction paramViewAction){
		Location localLocation = findLastLocation();
		if (isLocationValid(localLocation)){
			Log.d("LocationService", "current location is valid so using it");
			paramViewAction.accept(localLocation);
		}else{
			Log.d("LocationService", "current location is invalid going to fetch a better one");
			startListening();
			this.pendingCallbacks.add(paramViewAction);
			if (this.scheduler == null)
				this.scheduler = Executors.newScheduledThreadPool(1);
			// The executor is created lazily with one thread; after 10000 ms the timeout answers
			// with whatever is cached.
			this.pendingFutures.put(paramViewAction, this.scheduler.schedule(new LocationTimeoutTask(this, paramViewAction), 10000L, TimeUnit.MILLISECONDS));
		}
	}

	private synchronized void cancelPending(ViewAction paramViewAction) {
		Future localFuture = (Future)this.pendingFutures.get(paramViewAction);
		if (localFuture != null){
			// cancel(false) lets an already running timeout continue; because both methods are
			// synchronized, that timeout then finds the callback removed and does nothing.
			localFuture.cancel(false);
			this.pendingFutures.remove(paramViewAction);
		}
	}

	public final Location findLastLocation () {
		Location localLocation;
		// Preference order: the cached fix, then the GPS last-known fix when GPS is enabled, then
		// the network last-known fix; returns null when none passes isLocationValid.
		if (isLocationValid(this.lastLocation)){
			localLocation = this.lastLocation;
		}else{
			if (isGpsEnabled()){
				localLocation = this.locationManager.getLastKnownLocation("gps");
				if (isLocationValid(localLocation)){
					this.lastLocation = localLocation;
					return localLocation;
				}
			}
			localLocation = this.locationManager.getLastKnownLocation("network");
			if (isLocationValid(localLocation))
				this.lastLocation = localLocation;
			else
				localLocation = null;
		}
		return localLocation;
	}

	public static boolean isLocationValid(Location paramLocation)
	{
		// Valid means under 900000 ms (15 minutes) old with both coordinates non-zero, so a fix at
		// latitude 0 is rejected whatever its longitude.
		return (paramLocation != null) && (System.currentTimeMillis() - paramLocation.getTime() < 900000L) && (paramLocation.getLatitude() != 0.0D) && (paramLocation.getLongitude() != 0.0D);
	}

	final synchronized void onLocationFound(Location paramLocation, String paramString){
		// A network fix replaces the cache only once the cached fix has expired; a GPS fix always
		// replaces it.
		if ((!isLocationValid(this.lastLocation)) || ("gps".equals(paramString)))
			this.lastLocation = paramLocation;
		// Callbacks are copied and the list is cleared before any callback runs, so callbacks
		// added during the loop are neither cleared nor re-invoked.
		ArrayList localArrayList = new ArrayList(this.pendingCallbacks.size());
		for (ViewAction localViewAction : (List<ViewAction>) this.pendingCallbacks){
			cancelPending(localViewAction);
			localArrayList.add(localViewAction);
		}
		this.pendingCallbacks.clear();
		for (ViewAction localViewAction : (List<ViewAction>) localArrayList)
			localViewAction.accept(this.lastLocation);
		// Network updates keep the listeners on while GPS is enabled, so a GPS fix can still
		// arrive.
		if (("gps".equals(paramString)) || (!isGpsEnabled()))
			stopListening();
	}

	/**
	 * The timeout answers a callback with whatever fix is cached, unless a fix already answered it.
	 */
	final synchronized void onTimeout(ViewAction paramViewAction){
		if (this.pendingCallbacks.remove(paramViewAction)){
			this.pendingFutures.remove(paramViewAction);
			// lastLocation may still be null here if no fix was ever obtained.
			paramViewAction.accept(this.lastLocation);
		}
	}

	public final void startListening()
	{
		if (this.listening.getAndSet(true))
			return;
		Log.i("LocationService", "current location is invalid, fetching new location");
		try {
			try {
				// The network provider is registered first, then GPS, each with a 500 ms and 50 m
				// minimum spacing; a refused or missing provider is logged and skipped.
				this.locationManager.requestLocationUpdates("network", 500L, 50.0F, this.listeners[1]);
			}catch (SecurityException localSecurityException1){
				Log.i("LocationService", "fail to request location update, ignore", localSecurityException1);
			}catch (IllegalArgumentException localIllegalArgumentException1){
				Log.d("LocationService", "provider does not exist " + localIllegalArgumentException1.getMessage());
			}
			try {
				this.locationManager.requestLocationUpdates("gps", 500L, 50.0F, this.listeners[0]);
				return;
			}catch (SecurityException localSecurityException2){
				Log.i("LocationService", "fail to request location update, ignore", localSecurityException2);
			}catch (IllegalArgumentException localIllegalArgumentException2){
				Log.d("LocationService", "provider does not exist " + localIllegalArgumentException2.getMessage());
			}
		}catch (Exception localException){
			Log.e("LocationService", "general error requesting location", localException);
		}
	}

	public final void stopListening() {
		Log.i("LocationService", "stopping listening for location updates");
		for (int i = 0; i < this.listeners.length; i++)
			try{
				this.locationManager.removeUpdates(this.listeners[i]);
			}catch (Exception localException){
				Log.i("LocationService", "fail to remove location listners, ignore", localException);
			}
		// The flag is cleared even when removing a listener failed, so the next startListening
		// registers again.
		this.listening.set(false);
	}

	public final void shutdown(){
		// Pending timeouts are dropped with the lists, and the listeners are unregistered.
		stopListening();
		if (this.scheduler != null)
			this.scheduler.shutdown();
		this.pendingCallbacks.clear();
		this.pendingFutures.clear();
	}
}
