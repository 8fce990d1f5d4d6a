/*
 * Turns gestures on the board canvas into updates of the notebook's canvas items. The fragment's
 * label field holds the key of the item last touched. onItemTouched sets it and updates that
 * item's stored order, and onItemMoved and onItemClicked act on it only while it is non-empty.
 * onCanvasTouched either clears it or, when it is already empty, refreshes the canvas. Each change
 * is written through a new transaction that is flushed at once.
 */
package com.qualatec.fragments;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.dragdropcanvas.CanvasItemListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.models.block.Block;
import com.qualatec.util.UiUtils;

final class CanvasItemGestureListener extends CanvasItemListener {
    final NotebookBoardFragment fragment;

    CanvasItemGestureListener(final NotebookBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemTouched(final View view) {
        // The view's tag must be the item's key as a String; any other tag type makes this cast
        // throw.
        fragment.label = (String)view.getTag();
        final Transaction transaction = NotebookBoardFragment.newTransaction();
        fragment.notebook.updateCanvasItemOrder(transaction, fragment.notebook.getCanvasItem(fragment.label));
        transaction.flushChanges();
    }

    @Override
    public final void onItemMoved(final int x, final int y) {
        if (!TextUtils.isEmpty(fragment.label)) {
            CanvasItemModel item = fragment.notebook.getCanvasItem(fragment.label);
            Resources resources = fragment.getResources();
            // Pixel positions from the canvas are converted with UiUtils.pxToDp before they are
            // stored on the item.
            item.setX(UiUtils.pxToDp(resources, x));
            item.setY(UiUtils.pxToDp(resources, y));
            final Transaction transaction = NotebookBoardFragment.newTransaction();
            fragment.notebook.putCanvasItem(transaction, item);
            transaction.flushChanges();
        }
    }

    @Override
    public final void onCanvasTouched() {
        // A tap on empty canvas with no item selected refreshes the canvas; with an item selected,
        // that first tap only deselects it.
        if (TextUtils.isEmpty(fragment.label)) {
            fragment.refreshCanvas();
        } else {
            fragment.label = "";
        }
    }

    @Override
    public final void onItemClicked() {
        if (!TextUtils.isEmpty(fragment.label)) {
            CanvasItemModel item = fragment.notebook.getCanvasItem(fragment.label);
            // An item with an empty type refers to a block: its uuid is looked up, and the block
            // is opened only if found. A "label" item opens the label editor, whose
            // ItemUpdateCallback saves the edited item.
            if (TextUtils.isEmpty(item.getType())) {
                Block block = DataProvider.getDbHelper().findByUuid(item.getUuid());
                if (block != null) {
                    NotebookBoardFragment.openBlock(fragment, block);
                }
            } else if (TextUtils.equals(item.getType(), "label")) {
                NotebookBoardFragment.editLabel(fragment, item, new ItemUpdateCallback(this));
            } else {
                TextUtils.equals(item.getType(), "map");
            }
        }
    }
}
