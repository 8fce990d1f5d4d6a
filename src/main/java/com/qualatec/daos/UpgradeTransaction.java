/*
 * Runs the upgrade pass over stored blocks inside a database transaction. It queries the matching
 * object rows newest first and shows a progress dialog sized to the row count. It loads each row
 * as a Block and hands it to the per-block callback, updating progress as it goes. At the end it
 * closes the cursor, dismisses the dialog and reports the row count.
 */
package com.qualatec.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

final class UpgradeTransaction extends DbRecord {

	final DatabaseUpgradeTask task;

	UpgradeTransaction(DatabaseUpgradeTask task2) {
		super();
		this.task = task2;
	}

	public final Object execute(SQLiteDatabase db) {
		String sel = this.task.selection;
		// The default selection covers every content type, leaving out attachments and rows whose
		// isSearchable is not 1.
		if(sel == null) {
			sel = DataStore.typeFilter(ContentType.getAllTypes()) +
			" AND isAttachment = 0" +
			" AND isSearchable = 1";
		}
		final Cursor c = db.query("object", new String[] {"*"}, sel, null, null, null, "created desc");

		// The count is read once; it sets the dialog's maximum and is what onFinished receives,
		// whether or not each block upgraded.
		final int count = c.getCount();

		this.task.activity.runOnUiThread(new ShowProgressRunnable(this, count));
		BlockCursor bc = new BlockCursor(this.task.dao, c);
		try {
			int i = 0;
			while(bc.moveToNext()) {
				i++;
				try {
					Block bl = bc.getBlock();
					this.task.onBlockUpgraded.accept(db, bl);
					// Progress is pushed only every 10 rows, e.g. 25 rows give updates at 10 and
					// 20, and the dialog is then dismissed.
					if(i % 10 == 0) {
						this.task.activity.runOnUiThread(new UpdateProgressRunnable(this, i));
					}
				} catch(Exception e) {
					// An error is logged and skipped, so one bad block does not stop the pass or
					// the transaction.
					Log.e("Jotbook_Database", "Error upgrading block " + bc.getUuid(), e);
				}
			}
		} finally {
			bc.close();
			this.task.activity.runOnUiThread(new DismissDialogRunnable(this));
		}
		this.task.onFinished.accept(count);

		return null;
	}

}
