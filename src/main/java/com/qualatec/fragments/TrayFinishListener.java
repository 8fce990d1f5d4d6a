/*
 * Close-button handler for the tray's first screen. It logs a quick-add close event tagged
 * Initial, then finishes the host activity.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;

final class TrayFinishListener implements View.OnClickListener {
	final GlobalAddTrayFragment fragment;
	
	TrayFinishListener(GlobalAddTrayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		QualatecActivity activity = fragment.getQualatecActivity();
		fragment.getQualatecActivity().getActivityOrigin();
		MixpanelHelper.trackQuickAddClose(activity, "Initial");
		
		// finish ends the activity directly, so no back handling runs.
		fragment.getActivity().finish();
	}
}
