/*
 * After the default result handling, recomputes the search fragment's grid columns, but only while
 * the fragment is resumed and visible.
 */
package com.qualatec.fragments;

import com.qualatec.adapters.SimpleCallback;

final class HomeSearchLoadCallback extends SimpleCallback {
    final HomeSearchFragment fragment;

    HomeSearchLoadCallback(final HomeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object resultData, final Boolean endReached) {
        // The superclass handling runs first, whatever the fragment's state.
        super.onResult(resultData, endReached);
        
        if (!fragment.isResumed() || !fragment.isVisible()) return;
        
        fragment.updateColumns();
    }
}
