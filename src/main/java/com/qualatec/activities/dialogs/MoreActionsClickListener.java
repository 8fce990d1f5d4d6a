/*
 * Handles taps in the More Actions list. It passes the tapped label's text to the
 * ActionSelectedListener and cancels the alert. items must be the same array given to setItems so
 * index i matches the tapped row.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class MoreActionsClickListener implements DialogInterface.OnClickListener {
    final MoreActionsDialog owner;
    final CharSequence[] items;

    MoreActionsClickListener(MoreActionsDialog owner, CharSequence[] sequences) {
        this.owner = owner;
        this.items = sequences;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.listener.onItemSelected(items[i].toString());
        dialogInterface.cancel();
    }

}
