/*
 * Closes the notebook creator when its cancel action fires. A close event tagged with the Title
 * screen is logged before the activity finishes.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.CancelListener;

final class NotebookCreatorCloseListener implements CancelListener {
    final NotebookCreatorActivity activity;

    NotebookCreatorCloseListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onCancel() {
        MixpanelHelper.trackEventWithScreen(activity.getSelf(), "Notebook Creator - Close", "Title");
        activity.finish();
    }
}
