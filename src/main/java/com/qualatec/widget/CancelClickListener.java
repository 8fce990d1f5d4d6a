/*
 * Closes the configure dialog and finishes its activity without setting a result, so the
 * activity's current result stands.
 */
package com.qualatec.widget;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final BaseWidgetConfigure owner;
    final Dialog dialog;

    CancelClickListener(BaseWidgetConfigure theCfg, Dialog theDialog) {
        owner = theCfg;
        dialog = theDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();

        // Cancel this configure activity
        owner.finish();
    }
}
