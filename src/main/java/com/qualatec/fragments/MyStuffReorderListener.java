/*
 * Persists a drag reorder of My Stuff rows. It reads the uuid of the moved row and the uuid of the
 * row it should follow, passes the moved range to the cursor, and, if a notebook exists, records
 * the move in its contents and flushes.
 */
package com.qualatec.fragments;

import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.models.block.NotebookContents;
import com.qualatec.views.OnItemMoveListener;

final class MyStuffReorderListener implements OnItemMoveListener {
	final MyStuffFragment myStuffFragment;

	MyStuffReorderListener(MyStuffFragment myStuffFragment) {
		this.myStuffFragment = myStuffFragment;
	}

	@Override
	public final void onItemMoved(int fromPosition, int toPosition) {
		// A drop in the same slot changes nothing, so nothing is saved or redrawn.
		if (fromPosition != toPosition) {
			BlockCursor cursor = (BlockCursor) this.myStuffFragment.listAdapter.getCursor();
			cursor.moveToPosition(fromPosition);
			String uuid = cursor.getUuid();
			String afterUuid = null;
			// At position 0 nothing precedes the item, so afterUuid stays null. Otherwise, moving
			// 2 to 5 reads row 5 and moving 5 to 2 reads row 1, both in the order before the move.
			if (toPosition != 0) {
				// the item now placed before the moved one
				int afterPosition = toPosition > fromPosition ? toPosition : toPosition - 1;
				cursor.moveToPosition(afterPosition);
				afterUuid = cursor.getUuid();
			}

			cursor.setMoveRange(fromPosition, toPosition);
			NotebookBlock notebookBlock = this.myStuffFragment.getDatabase();
			NotebookContents contents = null;
			// getContents() is only called when a notebook exists; otherwise nothing is saved, but the
			// list is still refreshed.
			if (notebookBlock != null) {
				contents = notebookBlock.getContents();
			}

			if (contents != null) {
				Transaction trans = MyStuffFragment.getDataStore();
				contents.moveUuid(trans, uuid, afterUuid);
				trans.flushChanges();
			}

			this.myStuffFragment.listAdapter.notifyDataSetChanged();
		}

	}
}
