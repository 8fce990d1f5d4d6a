/*
 * Switches whether the board map shows all items. The checked state is stored on the canvas item
 * keyed "map" and saved in a flushed transaction, then the canvas is refreshed so it is redrawn
 * with the new setting.
 */
package com.qualatec.fragments;

import android.widget.CompoundButton;

import com.qualatec.daos.Transaction;
import com.qualatec.models.CanvasItemModel;

final class MapToggleListener implements CompoundButton.OnCheckedChangeListener {
    final NotebookBoardFragment fragment;

    MapToggleListener(final NotebookBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final CanvasItemModel item = fragment.notebook.getCanvasItem("map");
        item.setShowAll(isChecked);
        final Transaction transaction = NotebookBoardFragment.newTransaction();
        fragment.notebook.putCanvasItem(transaction, item);
        transaction.flushChanges();
        fragment.refreshCanvas();
    }
}
