/*
 * Listens on a sync topic and, for messages whose status is startBatch or complete, posts
 * IntentSearchRefreshRunnable to the UI thread.
 */
package com.qualatec.fragments;

import java.util.Map;

import com.qualatec.util.events.Subscription;

final class IntentSearchSyncListener extends Subscription {
    final IntentSearchFragment fragment;

    IntentSearchSyncListener(final IntentSearchFragment fragment, final String topic) {
        super(topic);
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(final Map data) {
        // An empty adapter skips the event, because there are no shown results to remove.
        if (fragment.adapter.isEmpty()) return;
        
        if ("startBatch".equals(data.get("status")) || "complete".equals(data
                .get("status"))) {
            fragment.runOnUi(new IntentSearchRefreshRunnable(this));
        }
    }
}
