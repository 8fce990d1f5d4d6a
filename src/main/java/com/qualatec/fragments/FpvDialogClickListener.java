/*
 * Refreshes the full preview's view when any dialog button is clicked; which button was pressed is
 * not checked.
 */
package com.qualatec.fragments;

import android.content.DialogInterface;

final class FpvDialogClickListener implements DialogInterface.OnClickListener {
    final FPVFragment fragment;

    FpvDialogClickListener(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.refreshView();
    }
}
