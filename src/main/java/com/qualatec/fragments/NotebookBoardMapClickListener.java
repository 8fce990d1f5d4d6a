/*
 * Adds the board's map when hasMap is false. It marks the fragment as having one, then saves a
 * gallery-view map item sized 300 by 250 dp at the new-item position and refreshes the canvas.
 */
package com.qualatec.fragments;

import android.graphics.Point;
import android.view.View;

import com.qualatec.daos.Transaction;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.util.UiUtils;

final class NotebookBoardMapClickListener implements View.OnClickListener {
	final NotebookBoardFragment notebookBoardFragment;

	NotebookBoardMapClickListener(NotebookBoardFragment notebookBoardFragment) {
		this.notebookBoardFragment = notebookBoardFragment;
	}

	@Override
	public final void onClick(View v) {
		if (!this.notebookBoardFragment.hasMap) {
			NotebookBoardFragment.markHasMap(this.notebookBoardFragment);
			// The map item uses the fixed id "map" rather than a generated one.
			CanvasItemModel itemModel = new CanvasItemModel("map");
			itemModel.setType("map");
			Point point = NotebookBoardFragment.getNewItemPosition(this.notebookBoardFragment);
			itemModel.setX(point.x);
			itemModel.setY(point.y);
			itemModel.setView("gallery");
			itemModel.setShowAll(false);
			// Sizes are converted from dp to pixels for the screen's density; for example, 300 dp
			// becomes 600 px at 2x density.
			itemModel.setWidth(UiUtils.dpToPx(this.notebookBoardFragment.getResources(), 300.0F));
			itemModel.setHeight(UiUtils.dpToPx(this.notebookBoardFragment.getResources(), 250.0F));
			Transaction trans = NotebookBoardFragment.getDataStore();
			this.notebookBoardFragment.notebook.saveCanvasItem(trans, itemModel);
			trans.flushChanges();
			this.notebookBoardFragment.refreshCanvas();
		}

	}
}
