package com.qualatec.fragments;

import android.view.View;

/**
 * Passes the current preview to the dismiss listener, which opens it full size.
 */
final class AddSaveSubmitClickListener implements View.OnClickListener {
    final GlobalAddSaveFragment fragment;

    AddSaveSubmitClickListener(GlobalAddSaveFragment globalAddSaveFragment) {
        this.fragment = globalAddSaveFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dismissListener2.onPreviewSelected(this.fragment.blockPreview);
    }
}
