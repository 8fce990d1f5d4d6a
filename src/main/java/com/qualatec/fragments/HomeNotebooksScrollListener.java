package com.qualatec.fragments;

import android.widget.AbsListView;

import com.qualatec.QualatecApplication;

/**
 * Pauses image loading while the notebooks list is scrolling and starts loading more near the end
 * of the list.
 */
final class HomeNotebooksScrollListener implements AbsListView.OnScrollListener {
    final HomeNotebooksFragment fragment;

    HomeNotebooksScrollListener(final HomeNotebooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view,
            final int scrollState) {
        // If the user is fling scrolling or touch scrolling then pause
        // image loading. Have the image loader continue once
        // scrolling has ceased
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Both touch scrolling and flinging pause loading. Idle resumes it.
            QualatecApplication.getInstanceLegacy().getImageLoader().setPaused(true);
        } else {
            QualatecApplication.getInstanceLegacy().getImageLoader().setPaused(false);
        }
    }
    
    @Override
    public final void onScroll(final AbsListView v, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // The adapter is created after a delay, so early scroll callbacks can see null.
        if (fragment.adapter != null) {
            // If the user is about to scroll to the second to last item,
            // begin loading additional items.
            if ((firstVisibleItem + visibleItemCount == totalItemCount - 2)) {
                fragment.adapter.loadMoreNotebooks();
            }
        }
    }
}
