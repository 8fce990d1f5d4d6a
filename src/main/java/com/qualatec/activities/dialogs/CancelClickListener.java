/*
 * Button handler that cancels the dialog it belongs to; cancelling also dismisses it, so the
 * dialog's dismiss listeners still run.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class CancelClickListener
        implements android.content.DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    CancelClickListener() {
    }
}
