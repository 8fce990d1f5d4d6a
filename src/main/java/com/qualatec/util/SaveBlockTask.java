/*
 * Saves one block through the DataProvider helper, using the database handle it is given.
 * SpringUtils runs it inside runInTransaction, and execute always returns null.
 */
package com.qualatec.util;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DbRecord;
import com.qualatec.models.block.Block;

final class SaveBlockTask extends DbRecord {

		final Block block;

		SaveBlockTask( Block block ) {
			this.block = block;
		}

		@Override
		public final Object execute( SQLiteDatabase sqLiteDatabase ) {
			DataProvider.getDbHelper().save( sqLiteDatabase, block );
			return null;
		}
	}
