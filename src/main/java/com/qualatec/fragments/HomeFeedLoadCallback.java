/*
 * Mirrors home feed loading in the fragment's list and footer. onStart shows a delayed
 * pull-refresh spinner for an empty feed, or footer progress otherwise, and onStop hides both 500
 * ms later through HideProgressRunnable. onFinish puts an error text in the footer, and onResult
 * updates the footer icon and the empty state. Every method except onStop returns early unless the
 * fragment is resumed, and onFinish and onResult also require it to be visible.
 */
package com.qualatec.fragments;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.adapters.SimpleCallback;

final class HomeFeedLoadCallback extends SimpleCallback {
    final HomeFeedFragment fragment;

    HomeFeedLoadCallback(HomeFeedFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onStart() {
        if (!fragment.isResumed()) return;
        
        if (fragment.feedAdapter.isEmpty()) {
            // The spinner is posted with a delay of 50 ms when the fragment is visible and 500 ms
            // when it is not. ShowRefreshRunnable does not recheck the fragment's state before
            // turning it on.
            fragment.listView.postDelayed(new ShowRefreshRunnable(this), fragment.isVisible() ? 50 : 500);
        } else {
            fragment.footer.setShowProgress(true);
        }
    }

    @Override
    public final void onStop() {
        // No state check is made here; HideProgressRunnable does its own resumed-and-visible check
        // when it runs.
        fragment.listView.postDelayed(new HideProgressRunnable(this), 500);
    }

    @Override
    public final void onFinish() {
        if (!fragment.isResumed() || !fragment.isVisible()) return;
            
        String errorText;
        if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            errorText = fragment.getString(R.string.error_no_internet_connection);
        } else {
            // With no network, the offline text wins whatever the count. Online, an empty feed
            // gets the can't-load text and a non-empty feed gets can't-load-more, both formatted
            // with the lowercased springs label.
            errorText = fragment.getString(fragment.feedAdapter.getCount() == 0 ? 
                    R.string.error_cant_load: 
                    R.string.error_cant_load_more,
                            fragment.getString(R.string.springs).toLowerCase()); 
        }
        
        fragment.footer.setShowError(errorText);
    }
    
    @Override
    public final void onResult(Object result, Boolean endReached) {
        if (!fragment.isResumed() || !fragment.isVisible()) return;
        
        fragment.footer.setShowText(false);
        
        // A null endReached leaves the footer icon as it was.
        if (endReached != null) {
            fragment.footer.setShowIcon(endReached);
        }
        
        fragment.showEmptyState(fragment.feedAdapter.getCount() == 0);
    }
}
