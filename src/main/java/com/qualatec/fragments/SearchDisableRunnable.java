package com.qualatec.fragments;

/**
 * Disables search input.
 */
final class SearchDisableRunnable implements Runnable {
	final GlobalAddSearchFragment fragment;
	
	SearchDisableRunnable(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		GlobalAddSearchFragment.setSearchEnabled(fragment, false);
	}
}
