/*
 * Maps search load events onto the search fragment's footer. Start and stop are ignored. Finish
 * shows an error text chosen by connectivity and result count, and result switches between the end
 * icon and progress. Finish and result act only while the fragment is resumed and visible.
 */
package com.qualatec.fragments;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.adapters.SimpleCallback;

final class IntentSearchLoadCallback extends SimpleCallback {
    final IntentSearchFragment fragment;

    IntentSearchLoadCallback(final IntentSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        // Nothing here
    }
    
    @Override
    public final void onStop() {
        // Nothing here
    }

    @Override
    public final void onFinish() {
        if (!fragment.isResumed() || !fragment.isVisible()) return;
        
        // The list's empty view is removed, so the footer error is what shows for a failed load.
        fragment.listView.setEmptyView(null);

        String errorText;
        if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            errorText = fragment.getString(R.string.error_no_internet_connection);
        } else if (fragment.adapter.getCount() == 0) {
            errorText = fragment.getString(R.string.error_cant_load, 
                    fragment.getString(R.string.search_results).toLowerCase());
        } else {
            errorText = fragment.getString(R.string.error_cant_load_more,
                    fragment.getString(R.string.search_results).toLowerCase());
        }
        
        fragment.footer.setShowError(errorText);
    }
    
    @Override
    public final void onResult(Object result, Boolean endReached) {
        if (!fragment.isResumed() || !fragment.isVisible()) return;
        
        // The icon shows only for endReached true. A null or false value shows progress
        // instead.
        fragment.footer.setShowIcon(endReached != null && endReached);
        // Exactly one of the icon and the progress is shown: true shows only the icon, while false
        // or null shows only the progress.
        fragment.footer.setShowProgress(endReached == null || !endReached);
    }
}
