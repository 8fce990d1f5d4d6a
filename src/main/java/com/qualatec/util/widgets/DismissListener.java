/*
 * Clears AppRater.rateDialog when its dialog is dismissed, but only if the field still points at
 * this dialog, so a newer rate dialog stays recorded.
 */
package com.qualatec.util.widgets;

import android.app.Dialog;
import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

    final Dialog dialog;

    DismissListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        if (AppRater.rateDialog == dialog) {
            AppRater.rateDialog = null;
        }
    }
}
