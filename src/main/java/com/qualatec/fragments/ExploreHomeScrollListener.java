/*
 * Scroll listener that pauses the fragment's tracker while the list is moving and resumes it when
 * scrolling stops.
 */
package com.qualatec.fragments;

import android.widget.AbsListView;

final class ExploreHomeScrollListener implements AbsListView.OnScrollListener {
    final ExploreHomeFragment fragment;

    ExploreHomeScrollListener(ExploreHomeFragment explorehomefragment) {
        fragment = explorehomefragment;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        // States 1 and 2 are AbsListView's touch-scroll and fling states. Any other state, such as
        // idle 0, unpauses the tracker.
        if (i != 2 && i != 1)
            fragment.getTracker().setPaused(false);
        else
            fragment.getTracker().setPaused(true);
    }
}
