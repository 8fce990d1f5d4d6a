/*
 * Asks the search adapter to load more when the pull state reports its end. Nothing happens if the
 * adapter has not been created yet.
 */
package com.qualatec.fragments;

import com.qualatec.util.widgets.PullStateListener;

final class IntentSearchReloadListener extends PullStateListener {
    final IntentSearchFragment fragment;

    IntentSearchReloadListener(final IntentSearchFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onEnd() {
        if (fragment.adapter != null) {
            fragment.adapter.loadMore();
        }
    }
}
