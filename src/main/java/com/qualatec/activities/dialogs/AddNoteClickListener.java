/*
 * Handles the "Add note" button of MarkdownWarningDialog by telling the dialog's listener to add a
 * note, then cancelling the alert.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class AddNoteClickListener implements DialogInterface.OnClickListener {
    final MarkdownWarningDialog owner;

    AddNoteClickListener(MarkdownWarningDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        owner.listener.onAddNote();
        di.cancel();
    }

}
