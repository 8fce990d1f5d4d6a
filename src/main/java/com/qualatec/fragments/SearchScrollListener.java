/*
 * Scroll listener that hides the search keyboard whenever the list leaves idle; it behaves the
 * same as ResultsScrollListener.
 */
package com.qualatec.fragments;

import android.widget.AbsListView;

final class SearchScrollListener implements AbsListView.OnScrollListener {
	final GlobalAddSearchFragment fragment;
	
	SearchScrollListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any touch scroll or fling hides the keyboard; it is not shown again when scrolling
		// stops.
		if(scrollState != SCROLL_STATE_IDLE) {
			fragment.getQualatecActivity().hideKeyboard(fragment.inputText);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
}
