/*
 * Clears the notebook choice by reporting a null notebook through the fragment's
 * notifyNotebookSelected.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.models.block.Block;

final class SelectorClearClickListener implements View.OnClickListener {
    final NotebookSelectorFragment fragment;

    SelectorClearClickListener(final NotebookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        fragment.notifyNotebookSelected((Block)null);
    }
}
