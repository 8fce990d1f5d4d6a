package com.qualatec.activities;

import com.qualatec.fragments.AccentSelectListener;
import com.qualatec.util.UiUtils;

/**
 * Stores the chosen accent and, when asked to, moves on to the privacy step.
 */
final class PrivacySelectedListener implements AccentSelectListener {
    final NotebookCreatorActivity activity;

    PrivacySelectedListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onAccentSelected(String accent, boolean showFragment) {
        activity.accent = accent;
        if (showFragment) {
            UiUtils.addFragmentWithAnimation(activity, activity.createPrivacyFragment(), NotebookCreatorActivity.getContainerId());
        }
    }
}
