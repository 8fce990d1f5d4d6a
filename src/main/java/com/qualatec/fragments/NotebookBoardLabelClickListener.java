/*
 * Starts a new board label. It builds a label-type canvas item in gallery view at the fragment's
 * new-item position and hands it to editLabel along with a NotebookBoardLabelCallback.
 */
package com.qualatec.fragments;

import android.graphics.Point;
import android.view.View;

import com.qualatec.IdUtils;
import com.qualatec.models.CanvasItemModel;

/**
 * Creates a label with a new random id. It is saved only once the callback
 * confirms it.
 */
final class NotebookBoardLabelClickListener implements View.OnClickListener {
	final NotebookBoardFragment notebookBoardFragment;

	NotebookBoardLabelClickListener(NotebookBoardFragment notebookBoardFragment) {
		this.notebookBoardFragment = notebookBoardFragment;
	}

	@Override
	public final void onClick(View v) {
		CanvasItemModel itemModel = new CanvasItemModel(IdUtils.generateId(null));
		itemModel.setType("label");
		// The position is fixed before editing starts, so the label lands there once it is saved.
		Point point = NotebookBoardFragment.getNewItemPosition(this.notebookBoardFragment);
		itemModel.setX(point.x);
		itemModel.setY(point.y);
		itemModel.setView("gallery");
		NotebookBoardFragment.editLabel(this.notebookBoardFragment, itemModel, new NotebookBoardLabelCallback(this));
	}

}
