package com.qualatec.fragments;

/**
 * Re-enables search and refreshes the results header.
 */
final class SearchEnableRunnable implements Runnable {
	final GlobalAddSearchFragment fragment;
	
	SearchEnableRunnable(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		GlobalAddSearchFragment.setSearchEnabled(fragment, true);
		fragment.updateResultsHeader();
	}
}
