/*
 * Receives the label edited through editLabel and saves it to the board's notebook in one
 * transaction; a null value saves nothing.
 */
package com.qualatec.fragments;

import com.qualatec.daos.Transaction;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.util.ViewAction;

final class NotebookBoardLabelCallback implements ViewAction {
	final NotebookBoardLabelClickListener labelClickListener;

	NotebookBoardLabelCallback(NotebookBoardLabelClickListener labelClickListener) {
		this.labelClickListener = labelClickListener;
	}

	@Override
	public final void accept(Object o) {
		CanvasItemModel itemModel = (CanvasItemModel) o;
		if (itemModel != null) {
			Transaction trans = NotebookBoardFragment.getDataStore();
			this.labelClickListener.notebookBoardFragment.notebook.saveCanvasItem(trans, itemModel);
			// flushChanges writes the pending save; the canvas is not refreshed here.
			trans.flushChanges();
		}

	}
}
