package com.qualatec.fragments;

import android.graphics.Point;
import android.view.View;

import com.qualatec.IdUtils;
import com.qualatec.models.CanvasItemModel;

/**
 * Creates a label with an id unique among the notebook's uuids. It is saved only once the callback
 * confirms it.
 */
final class NotebookBoardLabelClickListener implements View.OnClickListener {
	final NotebookBoardFragment notebookBoardFragment;

	NotebookBoardLabelClickListener(NotebookBoardFragment notebookBoardFragment) {
		this.notebookBoardFragment = notebookBoardFragment;
	}

	@Override
	public final void onClick(View v) {
		CanvasItemModel itemModel = new CanvasItemModel(IdUtils.generateId(this.notebookBoardFragment.getContents().getUuids()));
		itemModel.setType("label");
		Point point = NotebookBoardFragment.access$3500(this.notebookBoardFragment);
		itemModel.setX(point.x);
		itemModel.setY(point.y);
		itemModel.setView("gallery");
		NotebookBoardFragment.access$2600(this.notebookBoardFragment, itemModel, new NotebookBoardLabelCallback(this));
	}

}
