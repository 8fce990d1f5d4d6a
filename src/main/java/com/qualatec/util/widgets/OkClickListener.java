/*
 * OK listener for message dialogs; its callback is fixed at null, so pressing OK only cancels the
 * dialog.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

import com.qualatec.util.Callback;

final class OkClickListener implements DialogInterface.OnClickListener {

    final Callback callback = null;

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        if (callback != null) {
            callback.onDone();
        }
        dialogInterface.cancel();
    }
}
