/*
 * Creates a fresh HomeNotebooksAdapter, stores it in the fragment and attaches it to the list in a
 * single assignment. It then sets the fragment's load callback and only afterwards calls
 * refreshNotebooks.
 */
package com.qualatec.fragments;

import com.qualatec.adapters.HomeNotebooksAdapter;

final class NotebooksAdapterSetupRunnable implements Runnable {
    final HomeNotebooksReadyListener owner;

    NotebooksAdapterSetupRunnable(final HomeNotebooksReadyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fragment.listView.setAdapter(owner.fragment.adapter = new HomeNotebooksAdapter(
                owner.fragment.getQualatecActivity()));
        owner.fragment.adapter.setListener(owner.fragment.createAdapterCallback());
        owner.fragment.adapter.refreshNotebooks();
    }
}
