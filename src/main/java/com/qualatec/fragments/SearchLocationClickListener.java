package com.qualatec.fragments;

import android.view.View;

/**
 * Creates the item by hand from the typed text on click.
 */
final class SearchLocationClickListener implements View.OnClickListener {
	final GlobalAddSearchFragment fragment;

	SearchLocationClickListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		GlobalAddSearchFragment.manuallyCreate(fragment);
	}
}
