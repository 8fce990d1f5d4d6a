/*
 * Scroll listener for the home feed. It pauses the shared image loader during touch scrolls and
 * flings, and forwards positions to the pull-refresh state.
 */
package com.qualatec.fragments;

import android.widget.AbsListView;

import com.qualatec.QualatecApplication;

final class HomeScrollListener implements AbsListView.OnScrollListener {
	final HomeFeedFragment fragment;
	
	HomeScrollListener(HomeFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
		// pause image loading while the list is scrolling
		if(scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
			QualatecApplication.getInstanceLegacy().getImageLoader().setPaused(true);
		} else {
			// Idle is the only other scroll state, so loading always resumes once the list
			// settles.
			QualatecApplication.getInstanceLegacy().getImageLoader().setPaused(false);
		}
	}
	
	@Override
    public void onScroll(android.widget.AbsListView view, int visibleItems, int totalItems, int loadMoreThreshold) {
        fragment.pullRefreshState.onPositionChanged(visibleItems, totalItems, loadMoreThreshold);
        // By the AbsListView contract, the three numbers are the first visible position, the
        // visible count and the total count. The check fires when the shown rows end exactly three
        // items before the last; for example, 10 + 7 equals 20 - 3.
        if(visibleItems + totalItems == loadMoreThreshold - 3){
            fragment.feedAdapter.loadMore();
        }
    }
}
