/*
 * Done-button handler for the notebook picker: it cancels the dialog, which also dismisses it and
 * so fires the picker's dismiss listener.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

/**
 * Cancels the dialog
 */
final class PickerCancelListener implements DialogInterface.OnClickListener
{
    final NotebookPickerDialog owner;

    PickerCancelListener(NotebookPickerDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
