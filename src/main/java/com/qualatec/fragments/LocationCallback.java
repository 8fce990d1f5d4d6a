/*
 * Location receiver that casts the delivered object and defers handling to LocationResultRunnable
 * through the fragment's runOnUi.
 */
package com.qualatec.fragments;

import android.location.Location;

import com.qualatec.util.ViewAction;

final class LocationCallback implements ViewAction {
	final GlobalAddSearchFragment fragment;
	
	LocationCallback(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void accept(Object target) {
		// Casting null succeeds, and LocationResultRunnable treats a null location as a failed
		// lookup.
		Location location = (Location) target;
		
		fragment.runOnUi(new LocationResultRunnable(this, location));
	}
}
