/*
 * Runnable that turns the suggestions loading state on; ProgressHideRunnable undoes it.
 */
package com.qualatec.fragments;

final class ProgressShowRunnable implements Runnable {
	final GlobalAddSearchFragment fragment;
	
	ProgressShowRunnable(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		GlobalAddSearchFragment.setSuggestionsLoading(fragment, true);
	}
}
