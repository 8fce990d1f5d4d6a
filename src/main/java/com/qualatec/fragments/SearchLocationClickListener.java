package com.qualatec.fragments;

import android.view.View;

/**
 * Toggles location-based search on click.
 */
final class SearchLocationClickListener implements View.OnClickListener {
	final GlobalAddSearchFragment fragment;

	SearchLocationClickListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		GlobalAddSearchFragment.toggleLocationSearch(fragment);
	}
}
