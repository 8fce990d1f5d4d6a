package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.DismissListener;

/**
 * Logs a back press on the privacy step and pops that step.
 */
final class PrivacyBackListener implements DismissListener {
    final NotebookCreatorActivity activity;

    PrivacyBackListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDismiss() {
        MixpanelHelper.trackEventWithScreen(activity.getSelf(), "Notebook Creator - Back Button", "Privacy");
        activity.getSupportFragmentManager().popBackStack();
    }
}
