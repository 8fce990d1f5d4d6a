/*
 * Listens on a sync topic and, for messages whose status is startBatch or complete, posts a home
 * feed refresh to the UI thread.
 */
package com.qualatec.fragments;

import java.util.Map;

import com.qualatec.util.events.Subscription;

final class HomeFeedSyncListener extends Subscription {
    final HomeFeedFragment fragment;

    HomeFeedSyncListener(final HomeFeedFragment fragment, final String topic) {
        super(topic);
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(final Map data) {
        // A feed that has finished loading and still holds nothing is left alone, so sync events
        // never refresh it.
        if (fragment.feedAdapter.isEmpty() && fragment.feedAdapter.isLoaded())
            return;

        if ("startBatch".equals(data.get("status"))
                || "complete".equals(data.get("status"))) {
            fragment.runOnUi(new HomeFeedRefreshRunnable(this));
        }
    }
}
