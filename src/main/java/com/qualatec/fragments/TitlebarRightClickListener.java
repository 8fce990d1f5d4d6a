package com.qualatec.fragments;

import android.view.View;

/**
 * Forwards a right titlebar button click to the fragment's rightListener as onCancel; with no
 * listener set the click does nothing.
 */
final class TitlebarRightClickListener implements View.OnClickListener {
    final QualatecTitlebarFragment fragment;

    TitlebarRightClickListener(QualatecTitlebarFragment qualatecTitlebarFragment) {
        this.fragment = qualatecTitlebarFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.fragment.rightListener != null) {
            this.fragment.rightListener.onCancel();
        }
    }
}
