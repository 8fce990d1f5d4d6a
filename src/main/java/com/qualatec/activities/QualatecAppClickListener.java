package com.qualatec.activities;

import android.view.View;

import com.qualatec.QualatecApplication;

/**
 * Opens the feed of the notebook that the application currently records as selected.
 */
final class QualatecAppClickListener implements View.OnClickListener {
    final MyStuffActivity activity;

    QualatecAppClickListener(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View view) {
        // The notebook id comes from the application instance, not from this activity; its feed opens.
        activity.getSelf().openFeedFor(activity.getSelf(), QualatecApplication.getInstanceLegacy().getCurrentNotebookId());
    }
}
