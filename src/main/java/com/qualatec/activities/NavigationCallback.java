/*
 * Keeps a reference to the activity and declares no methods of its own.
 */
package com.qualatec.activities;

import com.qualatec.fragments.NavItemMarker;

final class NavigationCallback implements NavItemMarker {

	final QualatecActivity activity;
	
	NavigationCallback(QualatecActivity activity) {
		this.activity = activity;
	}
	
}
