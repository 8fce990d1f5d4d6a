/*
 * Rebuilds the checklist rows when the reorder dialog closes, so the screen matches the saved
 * order.
 */
package com.qualatec.views.blockdetails;

import android.content.DialogInterface;

final class ReorderDismissListener implements DialogInterface.OnDismissListener {
    final ChecklistDetailsView owner;

    ReorderDismissListener(ChecklistDetailsView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.refreshFields();
    }
}
