/*
 * Writes a list of results to the database through DataStore.insertCommands, inside the
 * transaction that runs this record.
 */
package com.qualatec.rpc;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.daos.DbRecord;

import java.util.List;

final class ResultSaveTransaction extends DbRecord {
	final List results;
	final QualatecRpc2 owner;

	ResultSaveTransaction(final QualatecRpc2 owner, final List resultSet) {
		super();
		this.owner = owner;
		this.results = resultSet;
	}

	@Override
	public final Object execute(final SQLiteDatabase db) {
		DataProvider.getDbHelper();
        // Uses the db passed to execute, so every insert shares that transaction.
        DataStore.insertCommands(db, this.results);
        
        return null;
	}
}
