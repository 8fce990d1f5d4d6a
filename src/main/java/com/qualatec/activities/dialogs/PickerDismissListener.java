/*
 * When the picker dialog is dismissed, runs the owner's onDone action if one has been set; a null
 * onDone is skipped.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

/**
 * Calls back the listener when done with this
 */
final class PickerDismissListener implements DialogInterface.OnDismissListener
{
    final NotebookPickerDialog owner;

    PickerDismissListener(NotebookPickerDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if (owner.onDone != null)
            owner.onDone.run();
    }
}
