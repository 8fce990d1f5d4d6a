/*
 * LocationListener bound to one provider name; it forwards each usable fix, with that name, to
 * LocationTracker.onLocationFound. The enable, disable and status callbacks do nothing.
 */
package com.qualatec.alarms;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

final class ProviderListener
  implements LocationListener
{
  final LocationTracker service;
  private final String provider;

  public ProviderListener(LocationTracker paramLocationTracker, String paramString)
  {
    this.service = paramLocationTracker;
    this.provider = paramString;
  }

  @Override
  public final void onLocationChanged(Location paramLocation)
  {
    // Only a fix at exactly (0,0) is dropped here; a fix with one zero coordinate is forwarded,
    // and isLocationValid rejects it later.
    if ((paramLocation.getLatitude() == 0.0D) && (paramLocation.getLongitude() == 0.0D)){
      Log.i("LocationService", "Location changed for " + this.provider + " but was invalid");
    }else{
      Log.i("LocationService", "Location changed for " + this.provider);
      this.service.onLocationFound(paramLocation, this.provider);
    }
  }

  @Override
  public final void onProviderEnabled(String paramString)
  {
  }

  @Override
  public final void onProviderDisabled(String paramString) {
  }

  @Override
  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
  }
}
