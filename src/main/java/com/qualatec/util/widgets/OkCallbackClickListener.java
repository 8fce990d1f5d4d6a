/*
 * OK button of confirm dialogs: runs the given callback when there is one, then cancels the
 * dialog, so the action happens before the dialog closes.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

import com.qualatec.util.Callback;

final class OkCallbackClickListener implements DialogInterface.OnClickListener {

    final Callback callback;

    OkCallbackClickListener(final Callback callback) {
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
