/*
 * Neutral Remove button of the remove-or-delete dialog: runs its removal callback if present, then
 * cancels the dialog.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

import com.qualatec.util.Callback;

final class RemoveClickListener implements DialogInterface.OnClickListener {

    final Callback callback;

    RemoveClickListener(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        if (callback != null) {
            callback.onDone();
        }
        dialogInterface.cancel();
    }
}
