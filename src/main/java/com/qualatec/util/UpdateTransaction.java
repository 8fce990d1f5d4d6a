/*
 * Database unit of work that saves one block using the database handle passed in by the
 * transaction runner. PerformUpdateTask creates it and hands it to runInTransaction.
 */
package com.qualatec.util;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DbRecord;
import com.qualatec.models.block.Block;

final class UpdateTransaction extends DbRecord {
	final PerformUpdateTask parentTask;
	final Block notebook;
	
	UpdateTransaction(PerformUpdateTask performUpdateTask, Block notebook) {
        this.parentTask = performUpdateTask;
        this.notebook = notebook;
    }
	
	@Override
	public final Object execute(SQLiteDatabase db) {
		// Saving through the given handle keeps the write inside the running transaction; no
		// result is needed, so null is returned.
		DataProvider.getDbHelper().save(db, notebook);
        return null;
    }
}
