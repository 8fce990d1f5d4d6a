package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;

/**
 * Flips the block's published state using its published flag, then refreshes the UI and notifies the
 * listener.
 */
final class CollaboratorsToggleListener implements View.OnClickListener {
    final CollaboratorsFragment fragment;

    CollaboratorsToggleListener(CollaboratorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getQualatecActivity();
        Transaction transaction = QualatecActivity.getDataAccess();
        // The new value is the negation of the published flag.
        transaction.setPublished(this.fragment.block, !this.fragment.block.published);
        transaction.flushChanges();
        // Runs after the flush so the share section reflects the stored state.
        this.fragment.updateShareSection();
        if (this.fragment.listener != null) {
            PickerActions pickerActions = this.fragment.listener;
            boolean pinned = this.fragment.block.published;
            pickerActions.onConfirm();
        }
    }
}
