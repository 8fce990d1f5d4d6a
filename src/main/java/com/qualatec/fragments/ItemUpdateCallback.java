/*
 * Saves an edited canvas item back to the notebook of the gesture listener's fragment, in its own
 * transaction that is flushed at once. The value must be a CanvasItemModel or null; a null value
 * writes nothing.
 */
package com.qualatec.fragments;

import com.qualatec.daos.Transaction;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.util.ViewAction;

final class ItemUpdateCallback implements ViewAction {
    final CanvasItemGestureListener parent;

    ItemUpdateCallback(final CanvasItemGestureListener parent) {
        this.parent = parent;
    }

    @Override
    public final void accept(final Object value) {
        final CanvasItemModel canvasItem = (CanvasItemModel)value;
        if (canvasItem != null) {
            final Transaction transaction = NotebookBoardFragment.newTransaction();
            parent.fragment.notebook.putCanvasItem(transaction, canvasItem);
            transaction.flushChanges();
        }
    }
}
