/*
 * Selects private. It clears publicSelected on the fragment, reports the choice to the listener
 * without proceeding, and redraws the privacy buttons inside the view captured at construction.
 */
package com.qualatec.fragments;

import android.view.View;

final class PrivacyPrivateClickListener implements View.OnClickListener {
    final NotebookCreatorPrivacyFragment fragment;
    final View view;

    PrivacyPrivateClickListener(final NotebookCreatorPrivacyFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        fragment.publicSelected = false;
        fragment.listener.onPrivacyChanged(fragment.publicSelected, false);
        fragment.updatePrivacyButtons(this.view);
    }
}
