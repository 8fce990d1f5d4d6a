/*
 * Scroll listener for search results that hides the keyboard as soon as the list starts moving.
 */
package com.qualatec.fragments;

import android.widget.AbsListView;

final class ResultsScrollListener implements AbsListView.OnScrollListener {
	final GlobalAddSearchFragment fragment;
	
	ResultsScrollListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging both count as non-idle; returning to idle does not reopen
		// the keyboard.
		if(scrollState != SCROLL_STATE_IDLE) {
			fragment.getQualatecActivity().hideKeyboard(fragment.inputText);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
}
