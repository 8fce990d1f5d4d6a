/*
 * When setup completes, posts NotebooksAdapterSetupRunnable on the notebooks list view with a 5 ms
 * delay, so the adapter is built on the UI thread.
 */
package com.qualatec.fragments;

import com.qualatec.activities.SimpleCallback;

final class HomeNotebooksReadyListener implements SimpleCallback {
    final HomeNotebooksFragment fragment;

    HomeNotebooksReadyListener(final HomeNotebooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        fragment.listView.postDelayed(new NotebooksAdapterSetupRunnable(this), 5);
    }
}
