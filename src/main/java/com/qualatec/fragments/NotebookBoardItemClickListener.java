/*
 * Adds a tapped list item to the notebook board. The item id comes from the ViewHolder tagged on
 * the row's text container. A gallery-view canvas item is placed where getNewItemPosition says,
 * saved in one transaction, and the canvas is refreshed.
 */
package com.qualatec.fragments;

import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.R;
import com.qualatec.adapters.ViewHolder;
import com.qualatec.daos.Transaction;
import com.qualatec.models.CanvasItemModel;

final class NotebookBoardItemClickListener implements AdapterView.OnItemClickListener {
	final NotebookBoardFragment notebookBoardFragment;

	NotebookBoardItemClickListener(NotebookBoardFragment notebookBoardFragment) {
		this.notebookBoardFragment = notebookBoardFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Object tag = v.findViewById(R.id.my_stuff_item_text_container).getTag();
		// Rows whose container tag is not a ViewHolder are ignored.
		if (tag instanceof ViewHolder) {
			String itemId = ((ViewHolder) tag).getId();
			CanvasItemModel itemModel = new CanvasItemModel(itemId);
			Point point = NotebookBoardFragment.getNewItemPosition(this.notebookBoardFragment);
			itemModel.setX(point.x);
			itemModel.setY(point.y);
			itemModel.setView("gallery");
			Transaction trans = NotebookBoardFragment.getDataStore();
			this.notebookBoardFragment.notebook.saveCanvasItem(trans, itemModel);
			trans.flushChanges();
			this.notebookBoardFragment.refreshCanvas();
		}

	}
}
