/*
 * Close-button handler for the search screen. It logs a quick-add close event tagged Search and
 * finishes the host activity.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;

final class SearchCloseClickListener implements View.OnClickListener {
	final GlobalAddSearchFragment fragment;
	
	SearchCloseClickListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		QualatecActivity activity = fragment.getQualatecActivity();
		fragment.getQualatecActivity().getActivityOrigin();
		MixpanelHelper.trackQuickAddClose(activity, "Search");
		
		// finish ends the host activity outright instead of going through back handling.
		fragment.getActivity().finish();
	}

}
