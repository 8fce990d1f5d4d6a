/*
 * Disables the panel toggle, then calls togglePanel with whether the side panel is visible right
 * now. Further taps are blocked while the toggle stays disabled.
 */
package com.qualatec.fragments;

import android.view.View;

final class ToggleVisibilityListener implements View.OnClickListener {
    final NotebookBoardFragment fragment;

    ToggleVisibilityListener(final NotebookBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.panelToggle.setEnabled(false);
        final boolean isVisible = fragment.sidePanel.getVisibility() == View.VISIBLE;
        NotebookBoardFragment.togglePanel(fragment, isVisible);
    }
}
