/*
 * Opens the notebook picker for the SpringItFragment's block after recording current input. It
 * refreshes the notebooks button when the picker reports done.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.dialogs.NotebookPickerDialog;

final class ShareClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    ShareClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SpringItFragment.onInputChanged(this.fragment);
        NotebookPickerDialog dialog = new NotebookPickerDialog(this.fragment.getQualatecActivity(), this.fragment.block);
        // Assigned before showNotebookPicker so the callback is in place when the picker opens.
        dialog.onDone = new ShareDialogCallback(this);
        dialog.showNotebookPicker();
    }
}
