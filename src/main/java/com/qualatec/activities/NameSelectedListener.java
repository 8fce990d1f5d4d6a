/*
 * Takes a custom notebook name typed in the creator and stores it as the title. It then moves to
 * the theme step by adding that fragment in the creator's container, and logs a custom-name event.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.TextResultCallback;
import com.qualatec.util.UiUtils;

final class NameSelectedListener implements TextResultCallback {
    final NotebookCreatorActivity activity;

    NameSelectedListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onTextEntered(String s) {
        activity.title = s;
        UiUtils.addFragmentWithAnimation(activity, activity.createThemeFragment(), NotebookCreatorActivity.getContainerId());
        MixpanelHelper.trackEventWithScreen(activity.getSelf(), "Notebook Creator - Custom Name", (String) null);
    }
}
