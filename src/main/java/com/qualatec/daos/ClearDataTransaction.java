/*
 * Empties the local tables in one pass and drops the block_to_block table when it exists. Each
 * statement runs on the db passed in, in the order shown.
 */
package com.qualatec.daos;

import android.database.sqlite.SQLiteDatabase;

final class ClearDataTransaction extends DbRecord {

	final DataStore dao;

	ClearDataTransaction(DataStore dao2) {
		this.dao = dao2;
	}

	public final Object execute(SQLiteDatabase db) {

		// Deleting rows from object also fires the cascade_object_delete trigger that
		// DatabaseHelper sets up, so dependent rows go before their own DELETE statements.
		db.execSQL("DELETE FROM object");
		db.execSQL("DELETE FROM commands");
		db.execSQL("DELETE FROM uploads");
		db.execSQL("DELETE FROM tags");
		db.execSQL("DELETE FROM list_members");
		db.execSQL("DELETE FROM full_text");

		db.execSQL("DELETE FROM block_to_alert");
		db.execSQL("DELETE FROM block_to_workbook");
		db.execSQL("DROP TABLE IF EXISTS block_to_block");

		return null;

	}

}
