/*
 * Handles the dialog's Done button; the handler does nothing, and the dialog closes on the press,
 * which runs ReorderDismissListener.
 */
package com.qualatec.views.blockdetails;

import android.content.DialogInterface;

final class ReorderNeutralButtonListener implements DialogInterface.OnClickListener {
    final ChecklistDetailsView owner;

    ReorderNeutralButtonListener(ChecklistDetailsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
