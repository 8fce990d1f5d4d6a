/*
 * Deferred task that scrolls the board to the notebook's saved canvas offset while the fragment is
 * still attached.
 */
package com.qualatec.fragments;

import com.qualatec.models.CanvasDataModel;
import com.qualatec.util.UiUtils;

final class NotebookBoardScrollRunnable implements Runnable {
	final NotebookBoardFragment notebookBoardFragment;

	NotebookBoardScrollRunnable(NotebookBoardFragment notebookBoardFragment) {
		this.notebookBoardFragment = notebookBoardFragment;
	}

	@Override
	public final void run() {
		if (this.notebookBoardFragment.isAdded()) {
			CanvasDataModel canvasDataModel = this.notebookBoardFragment.notebook.getCanvasData2();
			// Stored coordinates are negated and converted from dp to pixels; for example, a saved
			// x of -100 dp at 2x density scrolls to x 200 px.
			int left = UiUtils.dpToPx(this.notebookBoardFragment.getResources(), -canvasDataModel.getX());
			int top = UiUtils.dpToPx(this.notebookBoardFragment.getResources(), -canvasDataModel.getY());
			this.notebookBoardFragment.scrollView.scrollTo(left, top);
		}
	}
}
