/*
 * Handles back from the binding step of the notebook creator. It logs a back-button event for the
 * Binding screen, pops one fragment off the back stack, and then logs a binding event with no
 * screen name.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.DismissListener;

final class BindingBackListener implements DismissListener {
    final NotebookCreatorActivity activity;

    BindingBackListener(NotebookCreatorActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDismiss() {
        MixpanelHelper.trackEventWithScreen(activity.getSelf(), "Notebook Creator - Back Button", "Binding");
        // popBackStack only queues the pop, so both events are logged before the fragment actually
        // leaves.
        activity.getSupportFragmentManager().popBackStack();
        MixpanelHelper.trackEventWithScreen(activity.getSelf(), "Notebook Creator - Selected Binding", (String) null);
    }
}
