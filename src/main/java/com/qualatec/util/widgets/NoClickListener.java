/*
 * Negative button listener: calls the no-callback if one is set, then cancels the dialog; if the
 * callback throws, the cancel is not reached.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

import com.qualatec.util.Callback;

final class NoClickListener implements DialogInterface.OnClickListener {

    final Callback callback;

    NoClickListener(final Callback callback) {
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
