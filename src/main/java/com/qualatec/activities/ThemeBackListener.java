/*
 * Handles back from the theme step of the notebook creator. It logs a back-button event for the
 * Theme screen and pops one fragment off the back stack.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.DismissListener;

final class ThemeBackListener implements DismissListener {
    final NotebookCreatorActivity activity;

    ThemeBackListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDismiss() {
        MixpanelHelper.trackEventWithScreen(activity.getSelf(), "Notebook Creator - Back Button", "Theme");
        activity.getSupportFragmentManager().popBackStack();
    }
}
