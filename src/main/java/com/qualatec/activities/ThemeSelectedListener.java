/*
 * Stores the theme chosen in the notebook creator and moves to the accent step only when
 * showFragment is true. The selection is logged in both cases.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.ThemeSelectListener;
import com.qualatec.util.UiUtils;

final class ThemeSelectedListener implements ThemeSelectListener {
    final NotebookCreatorActivity activity;

    ThemeSelectedListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onThemeSelected(String theme, boolean showFragment) {
        // The theme is stored even when showFragment is false, so a choice made without navigating
        // still changes the notebook's theme.
        activity.theme = theme;
        if (showFragment) {
            // The accent step follows the theme step.
            UiUtils.addFragmentWithAnimation(activity, activity.createAccentFragment(), NotebookCreatorActivity.getContainerId());
        }
        MixpanelHelper.trackEventWithScreen(activity.getSelf(),"Notebook Creator - Selected Theme", (String) null);
    }
}
