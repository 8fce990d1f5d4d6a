/*
 * Handles the negative button of MarkdownWarningDialog. It only cancels the alert and calls
 * neither onEdit nor onAddNote.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class CancelWarningClickListener implements DialogInterface.OnClickListener {
    final MarkdownWarningDialog owner;

    CancelWarningClickListener(MarkdownWarningDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        di.cancel();
        MarkdownWarningListener markdownwarninglistener = owner.listener;
    }

}
