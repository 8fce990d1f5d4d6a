package com.qualatec.fragments;

import android.view.View;

/**
 * Forwards a left titlebar button click to the fragment's leftListener as onDismiss; with no
 * listener set the click does nothing.
 */
final class TitlebarLeftClickListener implements View.OnClickListener {
    final QualatecTitlebarFragment fragment;

    TitlebarLeftClickListener(QualatecTitlebarFragment qualatecTitlebarFragment) {
        this.fragment = qualatecTitlebarFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.fragment.leftListener != null) {
            this.fragment.leftListener.onDismiss();
        }
    }
}
