/*
 * Links list scrolling to the search fragment. The fragment's tracker is paused only during a
 * fling; touch scrolling and idle both resume it. Every scroll position is also passed to the
 * fragment's pull-refresh state.
 */
package com.qualatec.fragments;

import android.widget.AbsListView;

final class IntentSearchScrollListener implements AbsListView.OnScrollListener {
    final IntentSearchFragment fragment;

    IntentSearchScrollListener(final IntentSearchFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Pause image loading while the user is fling scrolling.
        // Continue once the fling has ceased
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            fragment.getTracker().setPaused(true);
        } else {
            fragment.getTracker().setPaused(false);
        }
    }
    
    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // Forwarded on every scroll callback, with no filtering here.
        fragment.pullRefreshState.onPositionChanged(firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
