/*
 * Click handler that opens a NotebookEditDialog for the fragment's database. The listener is
 * attached before createDialog, so a completed edit closes the fragment through
 * DestinationOptionsCallback.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.dialogs.NotebookEditDialog;

final class DestinationOptionsClickListener implements View.OnClickListener {
    final DestinationFragment fragment;

    DestinationOptionsClickListener(DestinationFragment destinationfragment) {
        fragment = destinationfragment;
    }

    @Override
    public final void onClick(View view) {
        NotebookEditDialog dialog = new NotebookEditDialog(fragment.getQualatecActivity(), fragment.getDatabase());
        dialog.setListener(new DestinationOptionsCallback(this));
        dialog.createDialog();
    }
}
