package com.qualatec.fragments;

/**
 * Hides the search spinner when a search ends.
 */
final class SearchDisableRunnable implements Runnable {
	final GlobalAddSearchFragment fragment;
	
	SearchDisableRunnable(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		GlobalAddSearchFragment.setSearchLoading(fragment, false);
	}
}
