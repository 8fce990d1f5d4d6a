/*
 * Confirms the accent held on the fragment by passing it to the theme listener with proceed set to
 * true, where grid taps pass false.
 */
package com.qualatec.fragments;

import android.view.View;

final class AccentSaveClickListener implements View.OnClickListener {
    final NotebookCreatorAccentFragment fragment;

    AccentSaveClickListener(final NotebookCreatorAccentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.themeListener.onAccentSelected(fragment.accentColor, true);
    }
}
