/*
 * Back-button handler for the search screen. It logs a quick-add back event tagged Search, then
 * runs the activity's normal back handling.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;

final class SearchBackClickListener implements View.OnClickListener {
	
	final GlobalAddSearchFragment fragment;
	
	SearchBackClickListener(GlobalAddSearchFragment searchFragment) {
		this.fragment = searchFragment;
	}
	
	@Override
	public void onClick(View v) {
		QualatecActivity activity = fragment.getQualatecActivity();
		fragment.getQualatecActivity().getActivityOrigin();
		MixpanelHelper.trackQuickAddBack(activity, "Search");
		
		// onBackPressed lets the activity decide where back leads, unlike
		// SearchCloseClickListener, which finishes the activity.
		this.fragment.getActivity().onBackPressed();
	}
	
}
