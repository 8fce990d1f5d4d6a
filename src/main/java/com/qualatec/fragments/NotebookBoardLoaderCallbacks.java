/*
 * Loads the board's side list. onCreateLoader queries the notebook's workbook items in creation
 * order and also passes the canvas items. The resulting cursor is wrapped in a BlockCursor for the
 * given adapter, and a reset clears it.
 */
package com.qualatec.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.qualatec.adapters.MyStuffListViewCursorAdapter;
import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.sort.SortOrder;

final class NotebookBoardLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final NotebookBoardFragment notebookBoardFragment;

	final MyStuffListViewCursorAdapter cursorAdapter;

	NotebookBoardLoaderCallbacks(NotebookBoardFragment notebookBoardFragment,
			MyStuffListViewCursorAdapter cursorAdapter) {
		this.notebookBoardFragment = notebookBoardFragment;
		this.cursorAdapter = cursorAdapter;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object o) {
		Cursor cursor = (Cursor) o;
		// A null adapter makes load and reset do nothing, though the loader still runs.
		if (this.cursorAdapter != null) {
			BlockCursor nc = new BlockCursor(DataProvider.getDbHelper(), cursor);
			this.cursorAdapter.changeCursor(nc);
		}
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// The sort is always SortOrder.CREATED, unlike My Stuff, which uses the saved sidebar
		// setting.
		return this.notebookBoardFragment.getQualatecActivity().queryWorkbookItems(this.notebookBoardFragment.notebook.getId(), SortOrder.CREATED.orderBy, this.notebookBoardFragment.notebook.getCanvasItems());
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		if (this.cursorAdapter != null) {
			this.cursorAdapter.changeCursor(null);
		}

	}
}
