/*
 * Dialog button listener whose only action is to cancel the dialog it was pressed in.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.cancel();
    }
}
