/*
 * Saves the board's scroll offset each time it changes. The horizontal and vertical amounts are
 * negated, converted with UiUtils.pxToDp, written into the notebook's canvas data and saved
 * through a fresh transaction.
 */
package com.qualatec.fragments;

import android.content.res.Resources;

import com.freescrollview.ScrollPositionListener;
import com.qualatec.models.CanvasDataModel;
import com.qualatec.daos.Transaction;
import com.qualatec.util.UiUtils;

final class CanvasScrollListener extends ScrollPositionListener {
    final NotebookBoardFragment fragment;

    CanvasScrollListener(final NotebookBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChanged(final int horizontal, final int vertical) {
        final CanvasDataModel canvasModel = fragment.notebook.getCanvasData2();
        Resources resources = fragment.getResources();
        // Negated so the stored value is the canvas origin: a horizontal scroll of 120 px stores
        // an x of pxToDp(-120).
        canvasModel.setX(UiUtils.pxToDp(resources, -horizontal));
        canvasModel.setY(UiUtils.pxToDp(resources, -vertical));

        final Transaction transaction = NotebookBoardFragment.newTransaction();
        fragment.notebook.setCanvasData(transaction, canvasModel);
        transaction.flushChanges();
    }
}
