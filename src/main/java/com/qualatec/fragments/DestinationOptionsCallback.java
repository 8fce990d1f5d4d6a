/*
 * Completion callback for the notebook edit dialog. When the dialog reports completion, it closes
 * the DestinationFragment that owns the click listener.
 */
package com.qualatec.fragments;

import com.qualatec.activities.dialogs.CompletionCallback;

final class DestinationOptionsCallback implements CompletionCallback {
    final DestinationOptionsClickListener owner;

    DestinationOptionsCallback(DestinationOptionsClickListener destinationoptionsclicklistener) {
        owner = destinationoptionsclicklistener;
    }

    @Override
    public final void onComplete() {
        owner.fragment.closeFragment();
    }
}
