package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.PrivacyChangeListener;

/**
 * Records the privacy choice and saves the notebook only when save is true.
 */
final class OptionsChangedListener implements PrivacyChangeListener {
    final NotebookCreatorActivity activity;

    OptionsChangedListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onPrivacyChanged(boolean publicSelected, boolean save) {
        activity.isPublic = publicSelected;
        if (save) {
            activity.saveNotebook();
        }
        // Logged whether or not the notebook was saved.
        MixpanelHelper.trackNotebookCreatorPrivacy(activity.getSelf(), activity.isPublic);
    }
}
