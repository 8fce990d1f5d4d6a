/*
 * Runs the owning picker's onDone action, when set, each time the dialog is dismissed, whether by
 * Done, back or an outside tap.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

/**
 * Calls back the listener when the dialog is dismissed
 */
final class PickerDismissListenerTwo implements DialogInterface.OnDismissListener {
    final NotebookPickerDialog owner;

    PickerDismissListenerTwo(NotebookPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.onDone != null)
            owner.onDone.run();
    }
}
