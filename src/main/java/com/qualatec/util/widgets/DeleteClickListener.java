/*
 * Runs the optional deletion callback when its button is pressed, then cancels the dialog; because
 * the callback runs first, the dialog is still open while it works.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

import com.qualatec.util.Callback;

final class DeleteClickListener implements DialogInterface.OnClickListener {

    final Callback callback;

    DeleteClickListener(final Callback callback) {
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
