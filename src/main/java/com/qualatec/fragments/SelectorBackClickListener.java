/*
 * Treats a tap like the system back action by calling onBackPressed on the host activity.
 */
package com.qualatec.fragments;

import android.view.View;

final class SelectorBackClickListener implements View.OnClickListener {
    final NotebookSelectorFragment fragment;

    SelectorBackClickListener(final NotebookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.getActivity().onBackPressed();
    }
}
