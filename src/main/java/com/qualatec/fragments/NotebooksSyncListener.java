/*
 * Posts a navigation refresh to the UI thread for every message on its topic; unlike the other
 * sync listeners, it ignores the message's status.
 */
package com.qualatec.fragments;

import java.util.Map;

import com.qualatec.util.events.Subscription;

final class NotebooksSyncListener extends Subscription {
    final HomeNotebooksFragment fragment;

    NotebooksSyncListener(final HomeNotebooksFragment fragment, final String topic) {
        super(topic);
        this.fragment = fragment;
    }
    
    @Override
    public final void onReceive(final Map data) {
        fragment.runOnUi(new NotebooksRefreshRunnable(this));
    }
}
