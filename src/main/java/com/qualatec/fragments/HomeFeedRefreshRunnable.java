/*
 * Runs on the UI thread to refresh the home feed adapter after a sync event, and logs each refresh
 * under the HomeFeedFragment tag.
 */
package com.qualatec.fragments;

import android.util.Log;

final class HomeFeedRefreshRunnable implements Runnable {
    final HomeFeedSyncListener owner;

    HomeFeedRefreshRunnable(final HomeFeedSyncListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        Log.d("HomeFeedFragment", "Refreshing home feed from sync event");
        owner.fragment.feedAdapter.refresh();
    }
}
