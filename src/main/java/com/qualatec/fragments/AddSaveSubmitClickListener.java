package com.qualatec.fragments;

import android.view.View;

/**
 * Passes the current preview to the save listener.
 */
final class AddSaveSubmitClickListener implements View.OnClickListener {
    final GlobalAddSaveFragment fragment;

    AddSaveSubmitClickListener(GlobalAddSaveFragment globalAddSaveFragment) {
        this.fragment = globalAddSaveFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.saveListener.onSubmit(this.fragment.blockPreview);
    }
}
