/*
 * Cancel choice of the remove-or-delete dialog; it only cancels that dialog and runs nothing else.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;

final class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.cancel();
    }
}
