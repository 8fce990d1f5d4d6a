/*
 * Runnable that turns the suggestions loading state off; it undoes ProgressShowRunnable.
 */
package com.qualatec.fragments;

final class ProgressHideRunnable implements Runnable {
	final GlobalAddSearchFragment fragment;
	
	ProgressHideRunnable(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		GlobalAddSearchFragment.setSuggestionsLoading(fragment, false);
	}
}
