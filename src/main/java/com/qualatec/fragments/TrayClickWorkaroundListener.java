/*
 * Click listener that only logs, so clicks on the view it is set on are taken here and go no
 * further.
 */
package com.qualatec.fragments;

import android.util.Log;
import android.view.View;

final class TrayClickWorkaroundListener implements View.OnClickListener {
	final GlobalAddTrayFragment fragment;
	
	TrayClickWorkaroundListener(GlobalAddTrayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		// pre-Honeycomb workaround: consume the click
		Log.d("qualatec_GlobalAddTrayFragment", "Pre-HC workaround: consuming click");
	}
}
