package com.qualatec.fragments;

/**
 * Shows the search spinner when a search starts and refreshes the results header.
 */
final class SearchEnableRunnable implements Runnable {
	final GlobalAddSearchFragment fragment;
	
	SearchEnableRunnable(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		GlobalAddSearchFragment.setSearchLoading(fragment, true);
		fragment.updateResultsHeader();
	}
}
