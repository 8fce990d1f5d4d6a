/*
 * Handles the result of loading a notebook's personal data for the notebook preview. A successful
 * load refreshes the follow button and, when personal data is now available, records a
 * notebook-preview visit for analytics.
 */
package com.qualatec.fragments;

import android.util.Log;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.ListenerCallback;

final class NotebookPersonalDataCallback implements ListenerCallback {
    final ExploreNotebookFragment fragment;

    NotebookPersonalDataCallback(ExploreNotebookFragment exploreNotebookFragment) {
        this.fragment = exploreNotebookFragment;
    }

    @Override
    public final void onLoadFailed(Object result) {
        // onLoadFailed is only logged as an error here; nothing in the fragment changes.
        Log.e((String)"ExploreNotebookFragment", (String)("Error fetching personal data for notebook: " + this.fragment.notebook.getUuid()));
    }

    @Override
    public final void onLoaded(Object result) {
        this.fragment.refreshFollowButton();
        // The visit is recorded only when the follow data source returns personal data for this
        // notebook's uuid, so a load that yields nothing is not counted.
        if (this.fragment.followDao.getPersonalData(this.fragment.notebook.getUuid()) != null) {
            this.fragment.followDao.getPersonalData(this.fragment.notebook.getUuid());
            MixpanelHelper.trackVisitNotebookPreview(this.fragment.getQualatecActivity(), this.fragment.notebook);
        }
    }
}
