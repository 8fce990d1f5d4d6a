/*
 * Posted by HomeFeedLoadCallback.onStop. It hides the pull-to-refresh spinner and the footer
 * progress, but only if the fragment is still resumed and visible when it runs.
 */
package com.qualatec.fragments;

final class HideProgressRunnable implements Runnable {
    final HomeFeedLoadCallback owner;

    HideProgressRunnable(final HomeFeedLoadCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (!owner.fragment.isResumed() || !owner.fragment.isVisible()) return;
        
        owner.fragment.listView.stopRefreshing();
        owner.fragment.footer.setShowProgress(false);
    }
}
