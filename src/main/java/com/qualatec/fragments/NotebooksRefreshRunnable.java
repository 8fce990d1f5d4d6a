/*
 * On the UI thread, refreshes the hosting activity's navigation. It is skipped when the fragment
 * has no activity.
 */
package com.qualatec.fragments;

final class NotebooksRefreshRunnable implements Runnable {
    final NotebooksSyncListener owner;

    NotebooksRefreshRunnable(final NotebooksSyncListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (owner.fragment.getQualatecActivity() != null) {
            owner.fragment.getQualatecActivity().refreshNavigation();
        }
    }
}
