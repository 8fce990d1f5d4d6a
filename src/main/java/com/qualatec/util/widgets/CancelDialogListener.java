/*
 * Cancels the dialog it is clicked in; ViewAttributeUtils shares a single instance as
 * cancelListener.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
