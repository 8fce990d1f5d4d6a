/*
 * Reports the notebook at the tapped position of the fragment's notebooks list. The position must
 * index that list and the entry must be a Block, or the get or the cast throws.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.models.block.Block;

final class SelectorItemClickListener implements AdapterView.OnItemClickListener {
    final NotebookSelectorFragment fragment;

    SelectorItemClickListener(final NotebookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.notifyNotebookSelected((Block)this.fragment.notebooks.get(position));
    }
}
