/*
 * Keeps a LocationTracker tied to the fragment lifecycle. It is created lazily and asked for a
 * fresh fix on start, and while resumed it listens only if its last location is not valid. It
 * stops listening on pause and is shut down on destroy. The fragment creates no view of its own.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.alarms.LocationTracker;

public class LocationAwareFragment extends QualatecFragment {
  private LocationTracker locationTracker;

  public void onStart() {
    super.onStart();

    if(locationTracker == null) {
      locationTracker = new LocationTracker(getActivity());
    }
    locationTracker.ensureFreshLocation();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }


  public void onPause() {
    super.onPause();
    locationTracker.stopListening();
  }

  public void onResume() {
    super.onResume();
    // onStart runs before onResume, so the tracker already exists here.
    if(!LocationTracker.isLocationValid(locationTracker.lastLocation))
      locationTracker.startListening();
  }

  public void onDestroy() {
    super.onDestroy();
    locationTracker.stopListening();
    locationTracker.shutdown();
  }

  public final LocationTracker getLocationTracker() {
    if(locationTracker == null) {
      locationTracker = new LocationTracker(getActivity());
    }
    return locationTracker;
  }
}
