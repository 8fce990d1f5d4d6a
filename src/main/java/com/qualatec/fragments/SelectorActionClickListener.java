/*
 * Forwards a tap on the selector's action button to the fragment's listener; with no listener set,
 * the tap does nothing.
 */
package com.qualatec.fragments;

import android.view.View;

final class SelectorActionClickListener implements View.OnClickListener {
    final NotebookSelectorFragment fragment;

    SelectorActionClickListener(final NotebookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (fragment.listener != null) {
            fragment.listener.onActionClicked();
        }
    }
}
