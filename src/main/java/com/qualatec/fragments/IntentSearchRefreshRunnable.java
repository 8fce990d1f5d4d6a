/*
 * On the UI thread, calls removeShown on the search adapter with the application's pendingIds. The
 * list is redrawn only when a positive count is returned, and nothing happens once the fragment is
 * no longer added.
 */
package com.qualatec.fragments;

import com.qualatec.QualatecApplication;

final class IntentSearchRefreshRunnable implements Runnable {
    final IntentSearchSyncListener owner;

    IntentSearchRefreshRunnable(final IntentSearchSyncListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (!owner.fragment.isAdded()) return;

        if (owner.fragment.adapter.removeShown(QualatecApplication.getInstanceLegacy().pendingIds) > 0) {
            owner.fragment.adapter.notifyDataSetChanged();
        }
    }
}
