package com.qualatec.fragments;

import android.view.View;

/**
 * Clears the search on click.
 */
final class SearchClearClickListener implements View.OnClickListener {
	final GlobalAddSearchFragment fragment;
	
	SearchClearClickListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0) {
		GlobalAddSearchFragment.clearSearch(fragment);
	}
}
