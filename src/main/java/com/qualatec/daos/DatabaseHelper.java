/*
 * Creates and upgrades the local SQLite schema for the DataStore at schema version 9. onCreate
 * builds every table, index and trigger of a new database, partly through static DataStore
 * helpers. onUpgrade applies each step whose version is above the stored one, in rising order, and
 * sets flags or queues content types on the DataStore for work after opening.
 */
package com.qualatec.daos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualatec.models.block.ContentType;

final class DatabaseHelper extends SQLiteOpenHelper {

	final DataStore dao;

	DatabaseHelper(DataStore dao2, Context ctx, String name) {
		// The version 9 passed here decides whether SQLiteOpenHelper calls onCreate for a new file
		// or onUpgrade for an older one.
		super(ctx, name, null, 9);
		this.dao = dao2;
	}

	public final void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE object (" + 
	 		   "id INTEGER PRIMARY KEY AUTOINCREMENT," + 
			   "uuid TEXT," + 
			   "creator TEXT," +
			   "type INTEGER," + 
			   "name TEXT COLLATE NOCASE," + 
			   "subtitle TEXT," + 
			   "category TEXT COLLATE NOCASE," + 
			   "date1 NUMERIC," + 
			   "date2 NUMERIC," + 
			   "thumbnail TEXT," + 
			   "timesSprung INTEGER," + 
			   "originalTimesSprung INTEGER," + 
			   "data TEXT," + 
			   "created NUMERIC," + 
			   "modified NUMERIC," + 
			   "lat NUMERIC," + 
			   "lng NUMERIC," + 
			   "itemCount INTEGER," + 
			   "rating INTEGER," + 
			   "isAttachment INTEGER," + 
			   "isActionDone INTEGER," + 
			   "isPublic INTEGER," + 
			   "isSearchable INTEGER," + 
               "isFlagged INTEGER," + 
               "isComplete INTEGER" + 
		   ");");

		// The index on uuid is unique, so a second row with the same non-null uuid cannot be
		// inserted.
		db.execSQL("CREATE UNIQUE INDEX IDX_UUID ON object(uuid)");
		db.execSQL("CREATE INDEX IDX_TYPE ON object(type)");
		db.execSQL("CREATE INDEX IDX_TYPE_CREATED ON object(type,created)");
		db.execSQL("CREATE INDEX IDX_TYPE_NAME ON object(type,name)");
		db.execSQL("CREATE INDEX IDX_TYPE_SPRUNG ON object(type,originalTimesSprung)");
		// full_text is an FTS3 virtual table that holds the searchable name and content for each
		// uuid.
		db.execSQL("CREATE VIRTUAL TABLE full_text USING fts3(uuid TEXT, name TEXT, content TEXT);");
		db.execSQL("CREATE TABLE tags (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"block INTEGER," + 
			"type INTEGER," + 
			"category TEXT," + 
			"value TEXT" + 
		    ");");
		db.execSQL("CREATE INDEX IDX_TAG_BLOCK ON tags(block)");
		db.execSQL("CREATE INDEX IDX_TAG_TYPE ON tags(type)");
		db.execSQL("CREATE INDEX IDX_TAG ON tags(type, category, value)");

		db.execSQL("CREATE TABLE list_members (" + 
			"id INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"list INTEGER," + 
			"listItem INTEGER," + 
			"block INTEGER" + 
		    ");");

		db.execSQL("CREATE INDEX IDX_LIST ON list_members(list)");
		db.execSQL("CREATE INDEX IDX_LIST_ITEM ON list_members(listItem)");
		db.execSQL("CREATE INDEX IDX_LIST_BLOCK ON list_members(block)");

		db.execSQL("CREATE TABLE commands (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"command TEXT" +
		   ");");

		db.execSQL("CREATE TABLE uploads (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"command TEXT" +
		   ");");

		db.execSQL("CREATE INDEX IDX_FLAGGED ON object(type,isFlagged)");

		// The store adds its alert and workbook tables, the triggers and the nextFireDate column
		// after the base tables.
		DataStore.createAlertTable(db);
		DataStore.createWorkbookTable(db);
		// The triggers delete from block_to_alert and block_to_workbook, so here they are created
		// after the helpers that create those tables.
		createTriggers(db);
        DataStore.addNextFireDateColumn(db);

	}

	/**
	 * The trigger is dropped first, so this can run again during upgrades without a
	 * duplicate-trigger error.
	 */
	private static void createTriggers(SQLiteDatabase database) {
		database.execSQL("DROP TRIGGER IF EXISTS cascade_object_delete");
		database.execSQL(
		"CREATE TRIGGER cascade_object_delete\n" +
		"BEFORE DELETE ON object\n" +
		"FOR EACH ROW BEGIN \n" +
		"    DELETE from tags WHERE tags.block = OLD.id;\n" +
		"    DELETE from block_to_workbook WHERE block_to_workbook.block = OLD.id;\n" +
		"    DELETE from block_to_workbook WHERE block_to_workbook.workbook = OLD.uuid;\n" +
		"    DELETE from list_members WHERE list_members.block = OLD.id OR list_members.list = OLD.id OR list_members.listItem = OLD.id;\n" +
		"    DELETE from block_to_alert WHERE block_to_alert.block1 = OLD.uuid OR block_to_alert.block2 = OLD.uuid;\n" +
		"END;"
		);
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.i("Jotbook_Database", "Upgrading database from version " + oldVersion + " to " + newVersion);

		// The checks do not use else, so an old database runs every later step as well; from
		// version 5, for example, the steps for 6, 7, 8 and 9 all run in that order.
		if (oldVersion < 2) {
			db.execSQL("CREATE VIRTUAL TABLE full_text USING fts3(uuid TEXT, name TEXT, content TEXT);");
			this.dao.upgradeFlag = true;
		}
		if(oldVersion < 3) {
			db.execSQL("CREATE INDEX IDX_FLAGGED ON object(type,isFlagged)");
		}

		if(oldVersion < 4) {
			createTriggers(db);
		}

		if(oldVersion < 5) {
			this.dao.loadFlag = true;
		}

		// The workbook fix is requested before the alert and workbook tables are created.
		if(oldVersion < 6) {
			dao.resetCaches();
			DataStore.createAlertTable(db);
			DataStore.createWorkbookTable(db);
		}

		if(oldVersion < 7) {
			// Triggers are built again at this step, after step 6 has created the alert and
			// workbook tables they refer to.
			createTriggers(db);
		}

		if(oldVersion < 8) {
			this.dao.upgradeRequested = true;
			DataStore.removeHiddenWorkbookLinks(db);
		}

		if(oldVersion < 9) {
            DataStore.addNextFireDateColumn(db);
			// Three ContentType values are queued in pendingUuids for the DataStore to handle
			// after opening.
			this.dao.pendingUuids.add(ContentType.EVENT);
			this.dao.pendingUuids.add(ContentType.TASK);
			this.dao.pendingUuids.add(ContentType.CONCERT_BASE);
		}

	}


}
