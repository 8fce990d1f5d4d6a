package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.NotebookPreviewCallback;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.UiUtils;

/**
 * Fills every creator field from a suggested preview and moves on to the theme step.
 */
final class PreviewSelectedListener implements NotebookPreviewCallback {
    final NotebookCreatorActivity activity;

    PreviewSelectedListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onPreviewReady(NotebookPreviewModel preview) {
        activity.title = preview.getName();
        activity.theme = preview.getTheme();
        activity.accent = preview.getAccent();
        activity.isPublic = preview.isPublished();
        activity.tags = preview.getTags();
        activity.category = preview.getCategoryTitle();
        // All fields are set before the theme fragment is created.
        UiUtils.addFragmentWithAnimation(activity, activity.createThemeFragment(), NotebookCreatorActivity.getContainerId());
        MixpanelHelper.trackNotebookCreatorSuggestion(activity.getSelf(), activity.title);
    }
}
