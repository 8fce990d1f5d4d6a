/*
 * Saves a block and then updates its member and workbook index entries by calling three DataStore
 * methods in order on the same database handle. It returns null because it produces no value.
 */
package com.qualatec.daos;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.models.block.Block;

final class BlockSaveTransaction extends DbRecord {

	final DataStore dao;

	final Block block;

	BlockSaveTransaction(DataStore dao2, Block block2) {
		super();
		this.dao = dao2;
		this.block = block2;
	}

	public final Object execute(SQLiteDatabase db) {

		this.dao.saveObject(db, block);
		this.dao.reindexMembers(db, block);
		this.dao.indexWorkbooks(db, block);

		return null;

	}

}
