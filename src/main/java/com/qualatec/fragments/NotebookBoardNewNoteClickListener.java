/*
 * Creates a new block and puts it on the board. The block is created with DATE_CONTEXT type, the
 * notebook's uuid and empty text. A gallery-view canvas item with the block's id is saved at the
 * new-item position, the canvas refreshes, and the block is reported as picked.
 */
package com.qualatec.fragments;

import android.graphics.Point;
import android.view.View;

import com.qualatec.daos.Transaction;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

final class NotebookBoardNewNoteClickListener implements View.OnClickListener {
	final NotebookBoardFragment notebookBoardFragment;

	NotebookBoardNewNoteClickListener(NotebookBoardFragment notebookBoardFragment) {
		this.notebookBoardFragment = notebookBoardFragment;
	}

	@Override
	public final void onClick(View v) {
		Block block = Block.create(this.notebookBoardFragment.getQualatecActivity(), ContentType.DATE_CONTEXT, this.notebookBoardFragment.notebook != null ? this.notebookBoardFragment.notebook.uuid : null, "");
		CanvasItemModel itemModel = new CanvasItemModel(block.getId());
		Point point = NotebookBoardFragment.getNewItemPosition(this.notebookBoardFragment);
		itemModel.setX(point.x);
		itemModel.setY(point.y);
		itemModel.setView("gallery");
		Transaction trans = NotebookBoardFragment.getDataStore();
		this.notebookBoardFragment.notebook.saveCanvasItem(trans, itemModel);
		trans.flushChanges();
		this.notebookBoardFragment.refreshCanvas();
		// The pick notice comes last, after the item is saved and drawn.
		NotebookBoardFragment.notifyItemPicked(this.notebookBoardFragment, block);
	}
}
