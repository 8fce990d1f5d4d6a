package com.qualatec.fragments;

/**
 * Posted by HomeFeedLoadCallback.onStart for an empty feed. It turns on the list's refreshing
 * indicator without rechecking the fragment's state.
 */
final class ShowRefreshRunnable implements Runnable {
    final HomeFeedLoadCallback owner;

    ShowRefreshRunnable(final HomeFeedLoadCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.fragment.listView.setRefreshing(true);
    }
}
