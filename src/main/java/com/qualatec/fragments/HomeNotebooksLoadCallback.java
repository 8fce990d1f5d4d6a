/*
 * Drives the followed-notebooks footer from load events. Progress is shown on start and hidden on
 * stop while the fragment is resumed, an error text is shown on finish, and the empty text and end
 * icon are set on result. onFinish and onResult act only when the fragment is both resumed and
 * visible.
 */
package com.qualatec.fragments;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.adapters.NotebookDataSource;
import com.qualatec.adapters.SimpleCallback;

final class HomeNotebooksLoadCallback extends SimpleCallback {
    final HomeNotebooksFragment fragment;

    HomeNotebooksLoadCallback(final HomeNotebooksFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onStart() {
        if (fragment.isResumed()) {
            fragment.footer.setShowProgress(true);
        }
    }
    
    @Override
    public final void onStop() {
        // Unlike onFinish, this hides progress even when the fragment is resumed but not visible.
        if (!fragment.isResumed()) return;
        
        fragment.footer.setShowProgress(false);
    }

    @Override
    public final void onFinish() {
        if (!fragment.isResumed() || !fragment.isVisible()) return;
        
        String errorText;
        if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            errorText = fragment.getString(R.string.error_no_internet_connection);
        } else if (((NotebookDataSource) fragment.adapter.getWrappedAdapter()).getCount() == 0) {
            errorText = fragment.getString(R.string.error_cant_load, 
                    fragment.getString(R.string.followed_notebooks).toLowerCase());
        } else {
            errorText = fragment.getString(R.string.error_cant_load_more,
                    fragment.getString(R.string.followed_notebooks).toLowerCase());
        }

        fragment.footer.setShowError(errorText);
        
    }
    
    @Override
    public final void onResult(Object result, Boolean endReached) {
        // Past this check, endReached null with zero notebooks hides the empty text but shows the
        // icon, while false hides both.
        if (!fragment.isResumed() || !fragment.isVisible()) return;
        
        // The empty text shows only when there are no notebooks and endReached is exactly true.
        // A null value hides it.
        fragment.footer.setShowEmptyText(fragment.adapter.getNotebookCount() == 0 && 
                endReached != null && endReached);
        
        // A null endReached counts as the end for the icon.
        fragment.footer.setShowIcon(endReached == null || endReached);
    }
}
