/*
 * Handles the "Edit" button of MarkdownWarningDialog by telling the listener to edit the note
 * anyway, then cancelling the alert.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class EditNoteClickListener implements DialogInterface.OnClickListener {
    final MarkdownWarningDialog owner;

    EditNoteClickListener(MarkdownWarningDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        owner.listener.onEdit();
        di.cancel();
    }

}
