/*
 * Applies a location lookup result to the search fragment. A non-null location is stored, pushed
 * to the suggestions for a local search, and ends tracking. A null location restores the enter
 * hint and shows an error toast.
 */
package com.qualatec.fragments;

import android.location.Location;
import android.view.View;
import android.widget.Toast;

import com.qualatec.R;

final class LocationResultRunnable implements Runnable {
	final LocationCallback callback;
	final Location location;
	
	LocationResultRunnable(LocationCallback callback, Location location) {
		this.callback = callback;
		this.location = location;
	}
	
	@Override
	public void run() {
		// Both location views are null for a local search that is not a location search.
		if(callback.fragment.locationProgress != null)
			callback.fragment.locationProgress.setVisibility(View.GONE);
		if(location != null) {
			// The hint changes only while the field is unfocused, which matches
			// LocationFocusListener showing the enter hint during focus.
			if(callback.fragment.locationInputText != null && !callback.fragment.locationInputText.isFocused()) {
				callback.fragment.locationInputText.setHint(callback.fragment.getString(R.string.hint_current_location));
			}
			callback.fragment.location = location;
			
			// if local search, update search results
			if(callback.fragment.isLocalSearch()) {
				callback.fragment.suggestionsAdapter.setLocation(callback.fragment.location);
				callback.fragment.refreshSuggestions();
			}
			
			// Tracking stops only after a non-null fix; the null branch does not stop it.
			callback.fragment.getLocationTracker().stopListening();
		} else {
			if(callback.fragment.locationInputText != null)
				callback.fragment.locationInputText.setHint(callback.fragment.getString(R.string.hint_enter_a_location));
			
			// The toast is skipped when the activity is already destroyed.
			if(!callback.fragment.getQualatecActivity().isDestroyed())
				Toast.makeText(callback.fragment.getQualatecActivity(), callback.fragment.getResources().getString(R.string.error_unable_to_obtain_your_location), Toast.LENGTH_SHORT).show();
		}
	}
}
