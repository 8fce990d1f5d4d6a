/*
 * Stores blocks, their tags, list memberships, workbook and alert links and queued sync commands
 * in a local SQLite database, and serves the cursors, counts and searches built on them. An
 * anonymous SQLiteOpenHelper creates the schema, and its upgrade steps either alter tables or
 * raise flags that callers later turn into background passes through runUpgradeOnBlocks. Writes go
 * through doInTransaction: save writes the object row, then its tags, workbook links, list members
 * and full-text row, and a delete trigger clears linked rows when an object row goes. Rows read
 * back are rebuilt by inflateBlock and kept in a shared cache keyed by both uuid and row id.
 * Cached type counts are dropped whenever the registered content observer fires.
 */
package com.qualatec.dao;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecException;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Alert;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.BinaryProcedure;
import com.qualatec.util.DateUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UnaryProcedure;
import com.qualatec.util.collections.ArrayMap;
import com.qualatec.util.collections.LRUMap;
import com.qualatec.util.collections.Pair;
import com.qualatec.util.collections.Tuple;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.json.Json;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class Database {
	/**
	 * getCommandTable picks the uploads table for UPLOAD; MODEL and any other value pick the
	 * commands table.
	 */
	public final static int UPLOAD = 0;
	public final static int MODEL = 1;
	
    private static final String LOG_TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "qualatec.db";
    /**
     * Raising this makes the helper call onUpgrade on existing databases, so each new step needs
     * its own oldVersion guard there.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * Assigned on the UI thread by runUpgradeOnBlocks and used by that pass's later progress and
     * dismiss runnables.
     */
    private ProgressDialog progress;
    
    public static final String OBJECT_TABLE = "object";
    public static final String LIST_MEMBERS_TABLE = "list_members";
    /**
     * Names an FTS3 virtual table; fullTextIndex sets each row's docid to the object row id.
     */
    public static final String FULL_TEXT = "full_text";
    public static final String TAGS_TABLE = "tags";
    public static final String COMMANDS_TABLE = "commands";
    public static final String UPLOADS_TABLE = "uploads";
    public static final String BLOCK_TO_ALERT_TABLE = "block_to_alert";
    public static final String BLOCK_TO_BLOCK_TABLE = "block_to_block";
    public static final String BLOCK_TO_WORKBOOK_TABLE = "block_to_workbook";
    
    /**
     * Per-thread flag for being inside doInTransaction; doInTransaction saves the previous value
     * and restores it, so a nested call leaves it as the outer call set it.
     */
    private ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>() { @Override protected Boolean initialValue() { return false; } };
    /**
     * Filled by cacheBlock under two keys per block, its uuid and its row id, so lookups by either
     * hit and deletes must remove both. The synchronized wrapper serialises single calls, not
     * get-then-put sequences.
     */
    private Map<Object,Block> blockCache = Collections.synchronizedMap(new LRUMap<Object,Block>(200));
    
    private SQLiteOpenHelper openHelper;
    private Context context;
    
    /**
     * Counters of rows written and deleted since this object was created, read through
     * getBlocksSaved and getBlocksDeleted.
     */
    private int blocksSaved = 0;
    private int blocksDeleted = 0;
    
    /**
     * Cached sorted counts; null means stale. The content observer sets it back to null and the
     * next getItemCounts rebuilds it.
     */
    private List<Map.Entry<Object, AtomicInteger>> typeCounts;
    /**
     * Per-workbook counterpart of typeCounts keyed by workbook uuid; the observer drops the whole
     * map at once.
     */
    private Map<String,List<Map.Entry<Object, AtomicInteger>>> workbookTypeCounts;
    
    /**
     * Runs the runUpgradeOnBlocks passes off the calling thread; there are no core threads, idle
     * workers end after 60 seconds, and extra tasks wait in an unbounded queue.
     */
    private ExecutorService indexer = new ThreadPoolExecutor(0 , 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    
    /**
     * Raised by onUpgrade steps. reindexBlocks, reindexTags and needsToCleanAttachments are
     * cleared by the onDone callbacks of their passes, updateWorkbooks only through its setter;
     * callers read them through the accessors to decide which pass to start.
     */
    private boolean reindexBlocks = false;
    private boolean reindexTags = false;
    private boolean updateWorkbooks = false;
    private boolean needsToCleanAttachments = false;
    
    /**
     * Types whose rows must be re-saved after the version 9 step; resaveBlocksOfTypes selects rows
     * of these types and clears the set when its pass ends.
     */
    private Set<Type> typesNeedingSave = new HashSet<Type>();

    /**
     * Checked exception for data-access failures, declared by revertBlock; its constructors only
     * forward to QualatecException.
     */
    public static class DaoException extends QualatecException {

		public DaoException() {
		}

		public DaoException(String message) {
			super(message);
		}

		public DaoException(String message, Throwable cause) {
			super(message, cause);
		}

		public DaoException(Throwable cause) {
			super(cause);
		}    	
    }

    /**
     * Create a helper object to create, open, and/or manage a database.
     * This method always returns very quickly.  The database is not actually
     * created or opened until one of <code>getWritableDatabase</code> or
     * <code>getReadableDatabase</code> is called.
     *
     * @param context to use to open or create the database
     */
    public Database(Context context) {
        // Kept for the content resolver used by save and the observer, and for the Transaction
        // objects that startTransaction creates.
        this.context = context;
        // The helper opens the database lazily: onCreate or onUpgrade runs inside the first
        // getReadableDatabase or getWritableDatabase call, so the upgrade flags below are only set
        // after that first open.
        openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            // Builds the whole current schema for a fresh database, so no upgrade flag is raised.
            // It ends with the same helpers the upgrade steps use, so both paths reach the same
            // tables, indexes, trigger and nextFireDate column.
            @Override
            public void onCreate(SQLiteDatabase db) {
                // uuid is the key the uuid lookups and deletes use; id is the local row id that
                // tags, list members and workbook links point at. name and category compare
                // without case.
                db.execSQL(""
                		+ "CREATE TABLE " + OBJECT_TABLE + " ("
                		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                		+ "uuid TEXT,"
                		+ "creator TEXT,"
                		+ "type INTEGER,"
                		+ "name TEXT COLLATE NOCASE,"
                		+ "subtitle TEXT,"
                		+ "category TEXT COLLATE NOCASE,"
                		+ "date1 NUMERIC,"
                		+ "date2 NUMERIC,"
                		+ "thumbnail TEXT,"
                		+ "timesSprung INTEGER,"
                		+ "originalTimesSprung INTEGER,"
                		+ "data TEXT,"
                		+ "created NUMERIC,"
                		+ "modified NUMERIC,"
                		+ "lat NUMERIC,"
                		+ "lng NUMERIC,"
                		+ "itemCount INTEGER,"
                		+ "rating INTEGER,"
                		+ "isAttachment INTEGER,"
                		+ "isActionDone INTEGER,"
                		+ "isPublic INTEGER,"
                		+ "isSearchable INTEGER,"
                		+ "isFlagged INTEGER,"
                		+ "isComplete INTEGER"
                		+ ");");
                // Because uuid is unique, replace with a uuid already stored would replace that
                // row; save looks up the existing id first and updates instead.
                db.execSQL("CREATE UNIQUE INDEX IDX_UUID ON object(uuid)");
                db.execSQL("CREATE INDEX IDX_TYPE ON object(type)");
                // These composite indexes pair the type filter with the created, name and
                // originalTimesSprung columns that queries sort on.
                db.execSQL("CREATE INDEX IDX_TYPE_CREATED ON object(type,created)");
                db.execSQL("CREATE INDEX IDX_TYPE_NAME ON object(type,name)");
                db.execSQL("CREATE INDEX IDX_TYPE_SPRUNG ON object(type,originalTimesSprung)");
                createFullText(db);
                
                db.execSQL(""
                		+ "CREATE TABLE " + TAGS_TABLE + " ("
                		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                		+ "block INTEGER,"
                		+ "type INTEGER,"
                		+ "category TEXT,"
                		+ "value TEXT"
                		+ ");");
                db.execSQL("CREATE INDEX IDX_TAG_BLOCK ON tags(block)");
                db.execSQL("CREATE INDEX IDX_TAG_TYPE ON tags(type)");
                db.execSQL("CREATE INDEX IDX_TAG ON tags(type, category, value)");
                
                // One row per list item: list is the list block's id, listItem the item block's id
                // and block the id of the block the item refers to, as written by reindexList.
                db.execSQL(""
                		+ "CREATE TABLE " + LIST_MEMBERS_TABLE + " ("
                		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                		+ "list INTEGER,"
                		+ "listItem INTEGER,"
                		+ "block INTEGER"
                		+ ");");
                db.execSQL("CREATE INDEX IDX_LIST ON list_members(list)");
                db.execSQL("CREATE INDEX IDX_LIST_ITEM ON list_members(listItem)");
                db.execSQL("CREATE INDEX IDX_LIST_BLOCK ON list_members(block)");
                
                // Queued sync commands, each a JSON array stored as text; saveAll routes
                // attach-photo and attach-file commands to the uploads table and the rest here,
                // and rows are read and purged in id order.
                db.execSQL(""
                		+ "CREATE TABLE " + COMMANDS_TABLE + " ("
                		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                		+ "command TEXT"
                		+ ");");

                db.execSQL(""
                		+ "CREATE TABLE " + UPLOADS_TABLE + " ("
                		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                		+ "command TEXT"
                		+ ");");
                
	            // These helpers also serve as upgrade steps; createAlerts drops any existing alert
	            // table before creating it.
	            createFlaggedIndex(db);
	            createAlerts(db);
	            createWorkbooks(db);
	            createTriggerAction(db);
	            // Runs after the object table exists, giving a fresh database the same
	            // nextFireDate column that update9 adds.
	            addAdditionalDateColumn(db);
            }
            
            // Dropping first lets this run again on upgrade, as versions 4 and 7 both do, to
            // install the latest trigger body.
            private void createTriggerAction(SQLiteDatabase db) {
                db.execSQL("DROP TRIGGER IF EXISTS cascade_object_delete");
                // Before each object row is deleted, removes its tag rows, its workbook links both
                // as a member (by id) and as a workbook (by uuid), list rows in any of the three
                // roles, and alert link rows where either column equals its uuid.
                db.execSQL("CREATE TRIGGER cascade_object_delete\n" +
                		"BEFORE DELETE ON object\n" +
                		"FOR EACH ROW BEGIN \n" +
                		"    DELETE from tags WHERE tags.block = OLD.id;\n" +
                		"    DELETE from block_to_workbook WHERE block_to_workbook.block = OLD.id;\n" +
                		"    DELETE from block_to_workbook WHERE block_to_workbook.workbook = OLD.uuid;\n" +
                		"    DELETE from list_members WHERE list_members.block = OLD.id OR list_members.list = OLD.id OR list_members.listItem = OLD.id;\n" +
                		"    DELETE from block_to_alert WHERE block_to_alert.block1 = OLD.uuid OR block_to_alert.block2 = OLD.uuid;\n" +
                		"END;");
            }

			private void createFullText(SQLiteDatabase db) {
				// FTS3 gives each row an implicit docid; fullTextIndex sets it to the object row
				// id so a block's text row can be replaced or deleted by id.
				db.execSQL("CREATE VIRTUAL TABLE " + FULL_TEXT + " USING fts3(uuid TEXT, name TEXT, content TEXT);");
            }

			private void createFlaggedIndex(SQLiteDatabase db) {
                db.execSQL("CREATE INDEX IDX_FLAGGED ON object(type,isFlagged)");
            }
            
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	            Log.i(LOG_TAG, "Upgrading database from version " + oldVersion + " to " +
	                    newVersion);

	            // Each guard runs when the stored version is below its step, so every missing step
	            // runs in order; a version 5 database, for example, runs update6, the trigger
	            // rebuild, update8 and update9.
	            if (oldVersion < 2) {
	            	update2(db);
	            }
	            if (oldVersion < 3) {
	            	update3(db);
	            }
	            if (oldVersion < 4) {
	            	createTriggerAction(db);
	            }
	            if (oldVersion < 5) {
	            	update5(db);
	            }
	            if (oldVersion < 6) {
	            	update6(db);
	            }
	            if (oldVersion < 7) {
	            	createTriggerAction(db);
	            }
	            if (oldVersion < 8) {
	            	update8(db);
	            }
	            if (oldVersion < 9) {
	            	update9(db);
	            }
	        }

			// Creates the full-text table empty; the raised flag asks for a reindex pass to fill
			// it from existing rows.
			private void update2(SQLiteDatabase db) {
				createFullText(db);
				Database.this.reindexBlocks = true;
			}

			private void update3(SQLiteDatabase db) {
				createFlaggedIndex(db);
			}

			// No schema change; only asks for the tag reindex pass.
			private void update5(SQLiteDatabase db) {
				Database.this.reindexTags = true;
			}

			// createAlerts drops and recreates the alert link table, so links stored before are
			// gone; updateWorkbooks asks callers for a workbook pass.
			private void update6(SQLiteDatabase db) {
				Database.this.updateWorkbooks = true;
				createAlerts(db);
				createWorkbooks(db);
			}
			
			// Removes workbook links of non-searchable or attachment rows now, and flags a
			// cleanAttachments pass to clear their workbooks data as well.
			private void update8(SQLiteDatabase db) {
				Database.this.needsToCleanAttachments = true;
				removeAttachmentsFromWorkbooksTable(db);				
			}

			// Adds the nextFireDate column, then queues Event, Reminder and DependentReminder rows
			// for re-saving so createContentValues fills the new column.
			private void update9(SQLiteDatabase db) {
				addAdditionalDateColumn(db);
				Database.this.typesNeedingSave.add(Type.Event);
				Database.this.typesNeedingSave.add(Type.Reminder);
				Database.this.typesNeedingSave.add(Type.DependentReminder);
			}
        };

        // With descendants set to true, any change notified at or below Block.CONTENT_URI clears
        // both count caches, so the next getItemCounts call recomputes them.
        context.getContentResolver().registerContentObserver(Block.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public synchronized void onChange(boolean selfChange) {
				typeCounts = null;
				workbookTypeCounts = null;
			}        	
        });

    }
    
    /**
     * Dropping first means calling this on a database that already has the table leaves it empty.
     */
    private void createAlerts(SQLiteDatabase db) {
    	db.execSQL("DROP TABLE IF EXISTS " + BLOCK_TO_ALERT_TABLE);
    	
        db.execSQL(""
        		+ "CREATE TABLE " + BLOCK_TO_ALERT_TABLE + " ("
        		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "block1 INTEGER," //block1 is the block (workbook item)
        		+ "block2 INTEGER" //block2 is the alert
        		+ ");");
        db.execSQL("CREATE INDEX IDX_BLOCK_TO_ALERT1 ON block_to_alert(block1)");
        db.execSQL("CREATE INDEX IDX_BLOCK_TO_ALERT2 ON block_to_alert(block2)");
    }
    
    /**
     * workbook holds the workbook's uuid while block holds the member's row id, matching how the
     * trigger and saveWorkbooks use the two columns.
     */
    private void createWorkbooks(SQLiteDatabase db) {
        db.execSQL(""
        		+ "CREATE TABLE " + BLOCK_TO_WORKBOOK_TABLE + " ("
        		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "block INTEGER,"
        		+ "workbook TEXT"
        		+ ");");
        db.execSQL("CREATE INDEX IDX_BLOCK_TO_WORKBOOK ON block_to_workbook(block)");
        db.execSQL("CREATE INDEX IDX_WORKBOOK_TO_BLOCK ON block_to_workbook(workbook)");
    }
    
    private void addAdditionalDateColumn(SQLiteDatabase db) {
    	db.execSQL("ALTER TABLE " + OBJECT_TABLE + " ADD nextFireDate NUMERIC;");
    }
    
    /**
     * Runs in update8 and uses the flags already stored in object rows at that point.
     */
    private void removeAttachmentsFromWorkbooksTable(SQLiteDatabase db) {
    	db.execSQL("DELETE FROM " + BLOCK_TO_WORKBOOK_TABLE + " WHERE block in (SELECT id FROM object WHERE isSearchable = 0 OR isAttachment = 1)");
    }
    
    /**
     * Returns the cached list when present; otherwise counts per type plus the alert and flagged
     * totals, sorts them with Type.sortTypeCounts and caches the result. A failure is logged and
     * yields an empty list, leaving typeCounts null so the next call retries.
     */
    public synchronized List<Map.Entry<Object, AtomicInteger>> getItemCounts() {
        try {
			if (typeCounts == null) {
			    Log.i(LOG_TAG, "Computing type counts");
			    SQLiteDatabase db = getReadableDatabase();
			    Map<Object, AtomicInteger> counts = new HashMap();
			    fillTypeCounts(db, null, counts);
			    fillAlertCount(db, null, counts);

			    List<Map.Entry<Object, AtomicInteger>> sorted = Type.sortTypeCounts(counts);
			    typeCounts = sorted;
			    
			    Log.i(LOG_TAG, "Finished computing type counts");
			} 
        	return typeCounts;
        } catch (Exception e) {
        	Log.e(LOG_TAG, "Error computing type counts", e);
        	return Collections.emptyList();
        }
    }

    /**
     * Same as the overall counts but limited to one workbook and cached per uuid; a uuid already
     * in the map is served from it until the observer drops the map.
     */
    public synchronized List<Map.Entry<Object, AtomicInteger>> getItemCounts(String workbookUuid) {
        try {
			if (workbookTypeCounts == null || workbookTypeCounts.get(workbookUuid) == null) {
			    Log.i(LOG_TAG, "Computing type counts");
			    SQLiteDatabase db = getReadableDatabase();

			    Map<Object, AtomicInteger> counts = new HashMap();
			    fillTypeCounts(db, workbookUuid, counts);
			    fillAlertCount(db, workbookUuid, counts);

			    List<Map.Entry<Object, AtomicInteger>> sorted = Type.sortTypeCounts(counts);
			    if (workbookTypeCounts == null) {
			    	workbookTypeCounts = new HashMap<String,List<Map.Entry<Object, AtomicInteger>>>();
			    }
			    workbookTypeCounts.put(workbookUuid, sorted);
			    
			    Log.i(LOG_TAG, "Finished computing type counts");
			} 
        	return workbookTypeCounts.get(workbookUuid);
        } catch (Exception e) {
        	Log.e(LOG_TAG, "Error computing type counts", e);
        	return Collections.emptyList();
        }
    }
    
    /**
     * Seeds BaseDataType and every myStuff type with zero, then adds each grouped row count to the
     * seeded supertypes of that row's type; a type that has type groups moves its count to the
     * group entries. For example, a row (type T, 4) where T's supertypes include BaseDataType and
     * T belongs to group G adds 4 to BaseDataType and to G and drops T's own entry.
     */
    private void fillTypeCounts(
			SQLiteDatabase db, String workbookUuid,
			Map<Object, AtomicInteger> counts) {
    	counts.put(Type.BaseDataType, new AtomicInteger(0));

        Tuple<Type> myStuffTypes = Type.getMyStuffTypes();
        for (Type type : myStuffTypes) {
            counts.put(type, new AtomicInteger(0));
        }

        // Only searchable, non-attachment rows of the myStuff types are counted; with a workbook
        // uuid the rows are joined to block_to_workbook and limited to that workbook.
        String where = getExactTypeSelection(myStuffTypes);
        String join = "";
        String[] whereArgs = null;
        if (workbookUuid != null) {
        	where = and("bw.workbook=?", where);
        	whereArgs = new String[] { workbookUuid };
        	join = " join " + BLOCK_TO_WORKBOOK_TABLE + " as bw on object.id=bw.block";
        }
        Cursor cursor = db.rawQuery("select type, count(*) as cnt from " + OBJECT_TABLE + join + " WHERE " + where + " AND isSearchable = 1 AND isAttachment = 0 GROUP BY type", whereArgs);
        try {
            while (cursor.moveToNext()) {
                int typeId = cursor.getInt(0);
                Type type = Type.get(typeId);
                int count = cursor.getInt(1);

                // The seeded keys give counts.get an entry for these supertypes; supertypes
                // outside the myStuff list are not counted.
                HashSet<Type> supertypes = Type.getAllSupertypes(type);
                for (Type supertype : supertypes) {
                	// only count supertypes that are in the myStuff list
                    if (myStuffTypes.contains(supertype) || supertype.equals(Type.BaseDataType)) {
                        counts.get(supertype).addAndGet(count);
                    }
                }
                
                Set<Type> typeGroups = Type.getTypeGroups(type);
                for (Type typeGroup : typeGroups) {
                    if (counts.containsKey(typeGroup)) {
                        counts.get(typeGroup).addAndGet(count);
                    } else {
                        counts.put(typeGroup, new AtomicInteger(count));
                    }
                    // The type's own entry is removed once it has a group, so a grouped type shows
                    // only through its groups.
                    counts.remove(type);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds two more entries to the same map: non-completed alerts under Type.Alert and flagged
     * rows under the String key "flagged", so the map mixes Type and String keys.
     */
    private void fillAlertCount(SQLiteDatabase db, String workbookUuid, Map<Object, AtomicInteger> counts) {
        String join = "";
        AtomicInteger at = new AtomicInteger(0); 
        counts.put(Type.Alert, at); //non-completed alerts
        String where = and("type=" + Type.Alert.id, "isComplete=0");
        String[] whereArgs = null;
        if (workbookUuid != null) {
        	// An alert reaches a workbook through two links: block_to_alert ties the alert
        	// (block2) to an item (block1), and block_to_workbook ties that item to the workbook.
        	join = " join " + BLOCK_TO_ALERT_TABLE + " ba on object.id=ba.block2 join " + BLOCK_TO_WORKBOOK_TABLE + " bw on ba.block1=bw.block";
        	where = and("bw.workbook=?", where);
        	whereArgs = new String[] { workbookUuid };
		}
        Cursor cursor = db.rawQuery("select count(*) as cnt from " + OBJECT_TABLE + join + " WHERE " + where, whereArgs);
        try {
            // count(*) returns exactly one row, so this branch runs once.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
            	Log.v("alert non-expired count", String.format("count %d", count));
                at.set(count);
            }
        } finally {
            cursor.close();
        }

        // The flagged total has no type filter, so it covers flagged rows of any type, limited to
        // the workbook when one is given.
        AtomicInteger flagged = new AtomicInteger(0); 
        counts.put("flagged", flagged); //flagged entry
        where = "isFlagged = 1";
        if (workbookUuid != null) {
        	join = " join " + BLOCK_TO_WORKBOOK_TABLE + " as bw on object.id=bw.block";
        	where = and("bw.workbook=?", where);
		}
        cursor = db.rawQuery("select count(*) as cnt from " + OBJECT_TABLE + join + " WHERE " + where, whereArgs);
        try {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
            	Log.v("flagged count", String.format("count %d", count));
                flagged.set(count);
            }
        } finally {
            cursor.close();
        }
		
	}

    /**
     * Counts the rows in the table chosen by type; an empty cursor counts as zero.
     */
    public int getTotalPendingCommands(int type) {
        SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.rawQuery("select count(*) from " + getCommandTable(type), null);
            try {
                if (!cursor.moveToNext()) {
                    return 0;
                }
                return cursor.getInt(0);
            } finally {
                cursor.close();
            }
     }

    /**
     * Reads up to limit commands, oldest first. Because rows come in ascending id order, lastId
     * ends as the highest id read, which purgePending uses as its cut-off. A row whose text is not
     * valid JSON aborts the read with a RuntimeException.
     */
    public PendingCommands getPendingCommands(int type, int limit) {
        PendingCommands pending = new PendingCommands(type);
        SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.query(getCommandTable(type), new String[] { "*" }, null, null, null, null, "id asc", String.valueOf(limit));
            try {
                while (cursor.moveToNext()) {
                    pending.lastId = cursor.getInt(cursor.getColumnIndex("id"));
                    String commandString = cursor.getString(cursor.getColumnIndex("command"));
                    try {
                        JSONArray arr = new JSONArray(commandString);
                        pending.commands.put(arr);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            } finally {
                cursor.close();
            }
        return pending;
    }

    /**
     * Deletes every row with id up to pending.lastId in one transaction; rows queued after
     * getPendingCommands have larger ids and stay. Returns false without touching the database
     * when nothing was read.
     */
    public boolean purgePending(PendingCommands pending) {
        if (pending.commands.length() == 0) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        
            db.beginTransaction();
            try {
                
                Log.i(LOG_TAG, "Purging " + pending.commands.length() + " commands (< " + pending.lastId + ")");
                db.delete(getCommandTable(pending.type), "id <= ?", new String[] { String.valueOf(pending.lastId) });
                
                db.setTransactionSuccessful();
                
            } finally {
                db.endTransaction();
            }
        return true;
    }

    private String getCommandTable(int type) {
        return type == UPLOAD ? UPLOADS_TABLE : COMMANDS_TABLE;
    }

    /**
     * Rewrites the list_members rows of one list: old rows go first, then one row per item whose
     * block reference resolves, skipping null items and items without a block. It needs list.id
     * and each referenced block's id to be set, so it runs after those blocks are saved.
     */
    public void reindexList(Block list, SQLiteDatabase db) {
        Log.i(LOG_TAG, "Reindexing members of list: " + list.name);
        db.delete(LIST_MEMBERS_TABLE, "list = ?", new String[] { Long.toString(list.id) });
        if (list.getItemCount() > 0) {
            List<Block> items = (List<Block>) ((Block)list).get("items");
            for (Block memberBlock : items) {
                if (memberBlock != null) {
                    Block block = memberBlock.getBlock("block");
                    if (block != null) {
                        ContentValues values = new ContentValues();
                        values.put("list", list.id);
                        values.put("listItem", memberBlock.id);
                        values.put("block", block.id);
                        db.insert(LIST_MEMBERS_TABLE, "list", values);
                    }
                }
            }
        }
    }

    /**
     * Wraps getCursor so its rows can be inflated into blocks through BlockCursor.
     */
    public BlockCursor getBlockCursor(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new BlockCursor(this, getCursor(projection, selection, selectionArgs, sortOrder));
    }
    
    /**
     * Builds the object query from the selection and sort text, which are matched and rewritten as
     * raw text, so callers must write workbook, tag and sort filters in exactly the forms checked
     * below; sortOrder must not be null. The caller closes the returned cursor.
     */
    public Cursor getCursor(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getReadableDatabase();

        // default to the myStuff types
        if (selection == null) {
        	// A null selection means all myStuff types.
        	selection = getExactTypeSelection(Type.getMyStuffTypes());
        }
        
            // Every query built here hides attachments and non-searchable rows.
            selection = selection + " AND isAttachment = 0 AND isSearchable = 1";
        
        // Join on workbooks
        String fromClause = OBJECT_TABLE;
		// A workbook filter adds the workbook join and qualifies the column as bw.workbook. When
		// the selection holds the literal text object.type=126, the join goes through
		// block_to_alert instead, the same item-to-workbook path fillAlertCount uses.
		if (selection.contains("workbook=")) {
			if(selection.contains("object.type=126")){
				fromClause = OBJECT_TABLE + " join " + BLOCK_TO_ALERT_TABLE + " ba on object.id=ba.block2 join " + BLOCK_TO_WORKBOOK_TABLE + " bw on ba.block1=bw.block";
			} else {
				fromClause = OBJECT_TABLE + " join " + BLOCK_TO_WORKBOOK_TABLE + " as bw ON object.id = bw.block";
			}
			selection = selection.replace("workbook=", "bw.workbook=");
		}
		
		// object.id is exposed as _id, the column Android cursor adapters require.
		String[] selectFields = new String[] { "object.id as _id, " + TextUtils.join(",", projection) };

        //check for sort on untagged
        if (sortOrder.equals("ifnull( value, '~Untagged') COLLATE NOCASE asc")) {
			// For the untagged sort, a left join keeps rows without tags with a null value, which
			// the sort's ifnull replaces with ~Untagged so they sort after values starting with
			// letters or digits.
			fromClause += " LEFT OUTER JOIN " + TAGS_TABLE + " ON object.id = tags.block";
			selectFields = new String[] { TAGS_TABLE + ".value as value, " + TextUtils.join(",", selectFields) };
		}
		// For the type-count sort, a derived table counts matching rows per type and is matched to
		// each row by type, so rows of the most common type come first. The subquery reads only
		// the object table, so its tag and workbook comparisons are rewritten into name
		// comparisons that name no joined table.
		if (sortOrder.equals("typecount desc")) {
			String tempSelect = selection.replace("tag='","name!='dasdsadsadsadsadsa");
			tempSelect = tempSelect.replace("bw.workbook='","name!='dasdsadsadsadsadsa");
			fromClause += ", (SELECT type, count(*) as tCount FROM object WHERE " + tempSelect + " GROUP BY type) as tags_select";
			selectFields = new String[] { "tags_select.tCount as typecount, " + TextUtils.join(",", selectFields) };
			selection = selection + " AND object.type=tags_select.type";
		}

		// Join on "where tag is"
		if (selection.contains("tag=")) {
			// tag= becomes a comparison on tags.value; the inner join is added unless the untagged
			// sort has already joined the tags table.
			selection = selection.replace("tag=", TAGS_TABLE + ".value=");
			if (!sortOrder.equals("ifnull( value, '~Untagged') COLLATE NOCASE asc")) {
				fromClause += " join " + TAGS_TABLE + " ON object.id = tags.block";
			}
		}

        // Prepend upcoming events on if sorting by dates
        if (sortOrder.equals("hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc")) {
            // For the date sort, computed columns that the sort text refers to are prepended:
            // hasDate, overdue (incomplete tasks whose date1 is before the start of today),
            // happensTodayOrLater (date1 from today on, or events and reminders whose nextFireDate
            // is) and fireDate (nextFireDate when set and non-zero, else date1). Nulls become
            // Long.MAX_VALUE so they sort last in ascending order.
            Date todayStart = DateUtils.today();
            Pair<Date, Date> todayTimes = DateUtils.getTodayBounds(todayStart);
            
			selectFields = new String[] { 
					"CASE WHEN IFNULL(date1,0) THEN 1 ELSE 0 END as hasDate, "
					+ "CASE WHEN (object.type=" + Type.Task.id + " AND isComplete=0 AND IFNULL(object.date1,9223372036854775807) < " + todayTimes.first.getTime() + " ) THEN 1 ELSE 0 END as overdue, "
					+ "CASE WHEN (IFNULL(date1,9223372036854775807) >= " + todayTimes.first.getTime() + ") "
					+ " OR ((object.type=" + Type.Event.id + " OR object.type=" + Type.Reminder.id + ") AND IFNULL(nextFireDate,9223372036854775807) >= " + todayTimes.first.getTime() + ") THEN 1 ELSE 0 END as happensTodayOrLater, "
					+ "CASE WHEN IFNULL(nextFireDate,0) THEN nextFireDate ELSE date1 END as fireDate, "
					+ TextUtils.join(",", selectFields) };
        } 
        
        String groupBy = null;
        Cursor cursor = db.query(fromClause,
                selectFields,
                selection,
                selectionArgs, groupBy, null, sortOrder);
        return cursor;
    }

    /**
     * Full-text search: FTS rows whose content matches the prefix query, joined to their object
     * rows by uuid.
     */
    public Cursor search(String[] projection, String query) {
        SQLiteDatabase db = getReadableDatabase();
        String fromClause = FULL_TEXT + " JOIN " + OBJECT_TABLE + " USING (uuid)";
        String[] selectFields = new String[] { "id as _id, " + TextUtils.join(",", projection) }; 
        String whereClause = "content MATCH ?";
        String[] whereArgs = new String[] { cleanQuery(query) };
        return db.query(fromClause, selectFields, whereClause, whereArgs, null, null, null);
    }

    /**
     * Like search but reads only the FTS table, so projection may name only its uuid, name and
     * content columns.
     */
    public Cursor suggest(String[] projection, String query) {
        SQLiteDatabase db = getReadableDatabase();
        String fromClause = FULL_TEXT;
        String whereClause = "content MATCH ?";
        String[] whereArgs = new String[] { cleanQuery(query) };
        return db.query(fromClause, projection, whereClause, whereArgs, null, null, null);
    }
    
    /**
     * Turns each word into a prefix term: red car becomes red* car*, and car becomes car*; FTS3
     * MATCH treats separate terms as all required.
     */
    private String cleanQuery(String query) {
    	String retVal;
    	if(query.contains(" ")) { // there are multiple searchwords
    		StringBuilder sb = new StringBuilder(query.length() + 5);
    		String[] words = query.split("\\s");
    		for (int i = 0; i < words.length; i++) {
    			if(i!=0) {
    				sb.append(" ");
    			}
    			sb.append(words[i]).append("*");
    		}
    		retVal = sb.toString();
    	} else {
    		retVal = query + "*";
    	}
    	
		return retVal;
	}

	/**
	 * Loads every row of the type and its subtypes into memory as blocks, closing the cursor even
	 * when inflation fails.
	 */
	public List<Block> getBlocks(Type type, String sort) {
        List<Block> blocks = new ArrayList();
        BlockCursor blockCursor = getBlockCursor(type, sort);
        try {
            while (blockCursor.moveToNext()) {
                blocks.add(blockCursor.getBlock());
            }
        } finally {
            blockCursor.close();
        }
        return blocks;
    }
    
    /**
     * Unlike getCursor, adds no attachment or searchable filter and passes the sort text through
     * unchanged; the caller closes the returned cursor.
     */
    public BlockCursor getBlockCursor(Type type, String sort) {
        List<Block> blocks = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        String selection = getTypeSelection(type);
        String[] selectionArgs = null;
        Cursor cursor = db.query(OBJECT_TABLE, 
                new String[] { "*" },
                selection,  
                selectionArgs, null, null, sort);
        return new BlockCursor(this, cursor);
    }

	/**
	 * Maps each tag value to its number of tag rows, optionally limited to one workbook. An empty
	 * cursor gives an empty map, since moveToFirst on it leaves isAfterLast true.
	 */
	public Map<String,Integer> getTagCounts(String workbookUuid) {
		
		Cursor cursor = getTagCountCursor(workbookUuid);
		Map<String,Integer> result = new HashMap<String, Integer>();
		try {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				result.put(cursor.getString(0),cursor.getInt(1));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		
		return result;
		
	}
	
	private Cursor getTagCountCursor(String workbookUuid) {
		SQLiteDatabase db = getReadableDatabase();
        
        String tableSelection = TAGS_TABLE;
        String where = null;
        String[] whereArgs = null;
        if (workbookUuid != null) {
        	tableSelection = tableSelection + " join " + BLOCK_TO_WORKBOOK_TABLE + " bw on tags.block=bw.block";
        	where = "bw.workbook=?";
        	whereArgs = new String[] { workbookUuid };
        }
		
    	Cursor cursor = db.query(tableSelection, 
    			new String[] {"value, count(value)"},
    			where,
    			whereArgs,
    			"value",
    			null,
    			"value");
    	return cursor;
	}

	/**
	 * Returns distinct tag values, most used first and alphabetical among equal counts.
	 */
	public List<String> getTags() {
		SQLiteDatabase db = getReadableDatabase();
    	Cursor cursor = db.query(TAGS_TABLE,
    			new String[]{"value", "count(value) as tagCount"}, // projection: columns to return 
    			null, // selection: columns for the where clause
    			null, // selectionArgs: values for the where clause
    			"value", // groupBy: columns for the group by clause
    			null, // having: columns for the having clause
    			"tagCount desc, value asc"); // sortOrder: sort order
		List<String> result = new ArrayList();
		try {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				result.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		return result;
	}

    /**
     * Expands the type to the set Type.getAllSubtypes returns, then builds the SQL filter for it.
     */
    public static String getTypeSelection(Type type) {
        HashSet<Type> allTypes = Type.getAllSubtypes(type);
        return getExactTypeSelection(allTypes);
    }
    
    /**
     * Joins two SQL conditions, dropping a side that StringUtils.isEmpty reports empty. For
     * example and("bw.workbook=?", "object.type=3") gives bw.workbook=? AND object.type=3, and
     * and("", "isFlagged = 1") gives isFlagged = 1.
     */
    public static String and(String a, String b) {
    	if (StringUtils.isEmpty(a)) {
    		return b;
    	}
    	if (StringUtils.isEmpty(b)) {
    		return a;
    	}
    	return a + " AND " + b;
    }
    
    /**
     * Writes type ids inline: one type gives object.type=5, several give object.type in (1,2,3).
     * The object. prefix keeps the column unambiguous when other tables are joined.
     */
    public static String getExactTypeSelection(Collection<Type> allTypes) {
        String where;
        if (allTypes.size() == 1) {
            where = "object.type=" + allTypes.iterator().next().id;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("object.type in (");
            boolean first = true;
            for (Type type : allTypes) {
                if (!first) {
                    sb.append(",");
                }
                sb.append(type.id);
                first = false;
            }
            sb.append(")");
            where = sb.toString();
        }
        return where;
    }

    /**
     * Looks in the cache by row id first, then in the database; a row read from the database goes
     * through inflateBlock.
     */
    public Block getBlock(long blockId) {
		Block blockFromCache = blockCache.get(blockId);
		if (blockFromCache != null) return blockFromCache;
		else return getBlock("id=?", new String[] { String.valueOf(blockId) }); 
	}
    
    public Block getBlock(String blockUuid) {
		Block blockFromCache = blockCache.get(blockUuid);
		if (blockFromCache != null) return blockFromCache;
		else return getBlock("uuid=?", new String[] { blockUuid });
	}
    
    /**
     * Inflates only the first matching row and closes the cursor; returns null when no row
     * matches.
     */
    public Block getBlock(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(OBJECT_TABLE, 
                new String[] { "*" },
                selection, 
                selectionArgs, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            BlockCursor blockCursor = new BlockCursor(this, cursor);
            return blockCursor.getBlock();
        } finally {
            cursor.close();
        }
    }
    
    /**
     * Reads the links whose block1 is this block's id and loads each block2 as an Alert, skipping
     * ones not found. An error stops the loop and the alerts gathered so far are returned.
     */
    public List<Alert> getAlertsForBlock(Block block) {
    	SQLiteDatabase db = getReadableDatabase();

    	Cursor cursor = db.query(BLOCK_TO_ALERT_TABLE,
    			new String[]{"block1", "block2"}, // projection: columns to return 
    			"block1=?", // selection: columns for the where clause
    			new String[] {Long.toString(block.id)}, // selectionArgs: values for the where clause
    			null, // groupBy: columns for the group by clause
    			null, // having: columns for the having clause
    			null); // sortOrder: sort order
    	
    	List<Alert> alerts = new ArrayList<Alert>();
    	
    	try{
    		while (cursor.moveToNext()) {
        		String alertId = cursor.getString(1);
        		Alert alert = (Alert) getBlock(Long.parseLong(alertId));
        		if(alert != null) {
        			alerts.add(alert);
        		};            		
            }
    	} catch (Exception e) {
    		Log.e(LOG_TAG,"Couldn't read alerts mapping",e);
    	} finally {
    		cursor.close(); 
    	}
    	
    	return alerts;
	}

	/**
	 * Returns the uuids of every list with this block as a member through list_members.block, or
	 * an empty list when there is none.
	 */
	public List<String> getListUuidsFor(Block block) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT o.uuid FROM " + OBJECT_TABLE + " o, " + LIST_MEMBERS_TABLE + " l WHERE o.id = l.list AND l.block = ?",
                new String[] { Long.toString(block.id) }
                );
        try {
            if (!cursor.moveToFirst()) {
            	return Collections.emptyList();
            }
            List<String> uuids = new ArrayList();
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                uuids.add(cursor.getString(0));
            }
            return uuids;
        } finally {
            cursor.close();
        }
    }

    /**
     * Drops the cache entry under the uuid so the lookup reads the database, then copies the
     * stored fields back into the caller's object and clears its dirty flag. Returns false and
     * leaves the block untouched when no row has the uuid.
     */
    public boolean revertBlock(Block block) throws DaoException {
        blockCache.remove(block.uuid);
        Block inDb = getBlock(block.uuid);
        if (inDb != null) {
            block.id = inDb.id;
            block.name = inDb.name;
            block.creator = inDb.creator;
            block.created = inDb.created;
            block.modified = inDb.modified;
            block.isPublic = inDb.isPublic;
            block.timesSprung = inDb.timesSprung;
            block.originalTimesSprung = inDb.originalTimesSprung;
            block.type = inDb.type;
            block.dirty = false;
            block.data = inDb.data;
            return true;
        }
        return false;
    }

    /**
     * Reuses the cached block for the uuid unless the row's modified time is set and differs; a
     * cached block with modified 100 and a row with 120, for example, is rebuilt. Null columns
     * keep the empty block's defaults, and each key of the data JSON is converted back into a
     * value. The new block is cached only when the row has data.
     */
    public Block inflateBlock(BlockCursor blockCursor) {
        Block block;
        String uuid = blockCursor.getUuid();
        int modifiedCol = blockCursor.getColumnIndex("modified");
        long modified = -1;
        if (!blockCursor.isNull(modifiedCol)) {
            modified = blockCursor.getLong(modifiedCol);
        }

        block = blockCache.get(uuid);
        if (block != null && (modified != -1 && modified != block.modified)) {
            block = null;
        } 

        if (block == null) {
            Type type = blockCursor.getType();
            // Rows stored with ObjectType are built as BaseDataType blocks.
            if (type == Type.ObjectType) {
                type = Type.BaseDataType;
            }
            block = type.createEmptyBlock();
            int rowid = blockCursor.getInt(blockCursor.getColumnIndex("id"));
            block.id = rowid;
            block.uuid = uuid;
            block.name = blockCursor.getName();
            int colIndex = blockCursor.getColumnIndex("creator");
            if(!blockCursor.isNull(colIndex)) block.creator = blockCursor.getString(colIndex);
            colIndex = blockCursor.getColumnIndex("timesSprung");
            if(!blockCursor.isNull(colIndex)) block.timesSprung = blockCursor.getInt(colIndex);
            colIndex = blockCursor.getColumnIndex("originalTimesSprung");
            if(!blockCursor.isNull(colIndex)) block.originalTimesSprung = blockCursor.getInt(colIndex);
            block.created = blockCursor.getCreated();
            if (modified != -1) {
                block.modified = modified;
            }
            colIndex = blockCursor.getColumnIndex("isPublic");
            if(!blockCursor.isNull(colIndex)) block.isPublic = (blockCursor.getInt(colIndex) == 1);
            colIndex = blockCursor.getColumnIndex("isSearchable");
            if(!blockCursor.isNull(colIndex)) block.isSearchable = (blockCursor.getInt(colIndex) == 1);
            colIndex = blockCursor.getColumnIndex("data");
            if(!blockCursor.isNull(colIndex)) {
	            String dataStr = blockCursor.getString(colIndex);
	            try {
                    JSONObject jsonObject = new JSONObject(dataStr);
	                JSONArray names = jsonObject.names();
	                if (names != null) {
	                    for (int i = 0; i < names.length(); i++) {
	                        String key = names.optString(i);
	                        Object value = jsonObject.opt(key);
	                        block.data.put(key, Json.convertJsonToValue(value));
	                    }
	                }
	            } catch (JSONException e) {
	                // A data column that is not valid JSON aborts the read with a
	                // RuntimeException.
	                throw new RuntimeException(e);
	            }
	            cacheBlock(block);
            }
        }
        return block;
    }

    /**
     * Each call creates a new Transaction bound to this database and its context.
     */
    public Transaction startTransaction() {
    	return new Transaction(context, this);
    }
    
    /**
     * Routes each command by its first element: attach-photo and attach-file go to the uploads
     * table, read with UPLOAD, and all others to the commands table.
     */
    public void saveAll(SQLiteDatabase db, List<JSONArray> changeCmds) {
        for (JSONArray cmd : changeCmds) {
            ContentValues values = new ContentValues();
            values.put("command", cmd.toString());
            db.insert("attach-photo".equals(cmd.optString(0)) || "attach-file".equals(cmd.optString(0)) ? UPLOADS_TABLE : COMMANDS_TABLE, "command", values);
        }
    }

    public void saveAll(SQLiteDatabase db, Iterable<Block> blocks) {
    	saveAll(db, blocks, true);
    }

    /**
     * Saves every block before indexing any, so each block of the batch has its row id before list
     * member and full-text rows that use those ids are written. The iterable is walked twice.
     */
    public void saveAll(SQLiteDatabase db, Iterable<Block> blocks, boolean index) {
    	for (Iterator<Block> it = blocks.iterator(); it.hasNext();) {
    		Block block = it.next();
    		save(db, block);
    	}
    	if (index) {
	    	for (Iterator<Block> it = blocks.iterator(); it.hasNext();) {
	    		Block block = it.next();
	    		index(db, block);
	    	}
    	}
    }
    
    /**
     * block1 is the item and block2 the alert, as getAlertsForBlock reads them.
     */
    public void saveBlockToAlert(SQLiteDatabase db, Long block1, Long block2) {
    	ContentValues values = new ContentValues();
		values.put("block1", block1);
		values.put("block2", block2);
		db.replace(BLOCK_TO_ALERT_TABLE, "alerts", values);
    }

	/**
	 * Maps each workbook uuid to the number of block links it has.
	 */
	public Map<String, Integer> getWorkbookCounts() {
		
		Cursor cursor = getWorkbookCursor();
		Map<String, Integer> result = new HashMap<String, Integer>();
		try {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				result.put(cursor.getString(0),cursor.getInt(1));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		
		return result;
	}
	
	private Cursor getWorkbookCursor() {
		SQLiteDatabase db = getReadableDatabase();

    	Cursor cursor = db.query(BLOCK_TO_WORKBOOK_TABLE, 
    			new String[] {"workbook, count(workbook)"},
    			null,
    			null,
    			"workbook",
    			null,
    			"workbook");

    	return cursor;
	}
		
    /**
     * Saves, indexes and links one block in a single transaction, then notifies the block's uri.
     * The notification is sent after doInTransaction returns, so when this is the outermost
     * transaction the rows are committed before observers run.
     */
    void save(final Block block) {
    	doInTransaction(new DbProcedure() {
			@Override
			public Object evaluate(SQLiteDatabase db) {
    	    	save(db, block);
    	    	index(db, block);
    	    	saveWorkbooks(db, block);
    	    	return null;
			}    		
    	});
        context.getContentResolver().notifyChange(block.getUri(), null, false);
    }

    /**
     * Writes or deletes one block inside the caller's transaction. A block without a known row id
     * looks it up by uuid; one still without a row is inserted and takes the new row id, others
     * are updated by uuid. Tags are then rewritten, workbook links synced and the block cached
     * under both keys.
     */
    private void save(SQLiteDatabase db, Block block) {
        if (!block.isDeleted()) {
            ContentValues values = createContentValues(block);
            if (block.id == -1) {
                block.id = getBlockId(db, block); //this is necessary because block.uuid is the unique id, so if a db entry already exists for block.uuid, db.replace() would overwrite it, which is not what we want
            }
        	if (block.id == -1) {
        		block.id = db.replace(OBJECT_TABLE, "uuid", values); //only insert? The values in type, created, modified etc should basically be the same, so thats a way to use replace
        	} else {
        		db.update(OBJECT_TABLE, values, "uuid = ?", new String[] { block.uuid });
        	}
            //block has an id now. It can be indexed.
            indexTags(db, block, true);
            saveWorkbooks(db, block);
            block.dirty = false;
        	cacheBlock(block);
        	blocksSaved++;
            // Subscribers to spring.db.saved get the block's uuid as the context.
            EventBus.publish(new ArrayMap("context", block.uuid, "subject", "spring.db.saved"));
        } else {
            // A deleted block is removed from the database, and the trigger clears its linked
            // rows. The block is also removed from the cache.
            delete(db, block);
            block.dirty = false;
        }
    }

	/**
	 * Stores the block under its uuid and its row id; call it once the id is known so the id key
	 * is the row id.
	 */
	public void cacheBlock(Block block) {
		blockCache.put(block.uuid, block);
		blockCache.put(block.id, block);
	}    
    
    /**
     * Returns the row id stored for the block's uuid, or -1 when no row exists.
     */
    private long getBlockId(SQLiteDatabase db, Block block) {
        Cursor cursor = db.rawQuery("select id from " + OBJECT_TABLE + " where uuid = ?", new String[] { block.uuid });
        try {
            if (!cursor.moveToNext()) {
                return -1;
            }
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Indexing errors are logged, not thrown, so a failure here does not roll back the save that
     * called it.
     */
    private void index(SQLiteDatabase db, Block block) {
        if (block.type == Type.Group) {
            try {
                reindexList(block, db);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error indexing group " + block.uuid, e);
            }
        }
        try {
        	fullTextIndex(db, block);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error indexing block " + block.uuid, e);
        }
    }

    /**
     * Indexes only named, searchable blocks of the myStuff types; other blocks keep any full-text
     * row they had. The old row with the same docid is deleted first so the block has one entry.
     */
    private void fullTextIndex(SQLiteDatabase db, Block block) {
        if (!TextUtils.isEmpty(block.name) && Type.getMyStuffTypes().contains(block.type) && block.isSearchable()) {
            if (block.id != -1) {
                db.delete(FULL_TEXT, "docid = ?", new String[] { String.valueOf(block.id) });
            }
            ContentValues values = new ContentValues(5);
            values.put("docid", block.id);
            values.put("uuid", block.uuid);
            values.put("name", block.name);
            values.put("content", block.getFullText()); 
            db.insert(FULL_TEXT, "docid", values);
        }
    }
    
    /**
     * Uses the default rows: searchable, non-attachment rows of the myStuff types.
     */
    protected void runUpgradeOnBlocks(final QualatecActivity activity, final BinaryProcedure<SQLiteDatabase, Block> upgrade, final UnaryProcedure<Integer> onDone, final String title, final String message) {
    	runUpgradeOnBlocks(activity, upgrade, onDone, title, message, null);
    }
    
    /**
     * Queues a pass on the indexer that applies upgrade to every selected block, newest first,
     * inside one transaction while a non-cancelable progress dialog shows on the activity.
     * Failures on single blocks are logged and skipped. onDone gets the row count after the cursor
     * is closed and the dismiss is posted, still inside the transaction.
     */
    protected void runUpgradeOnBlocks(final QualatecActivity activity, final BinaryProcedure<SQLiteDatabase, Block> upgrade, final UnaryProcedure<Integer> onDone, final String title, final String message, final String selection) {
    	indexer.execute(new Runnable() {
            public void run() {
            	doInTransaction(new DbProcedure() {
            		@Override
            		public Object evaluate(final SQLiteDatabase db) {
            			String actualSelection = selection;
            			if (actualSelection == null) {
            				actualSelection = getExactTypeSelection(Type.getMyStuffTypes());
            				actualSelection += " AND isAttachment = 0 AND isSearchable = 1";
            			}
            			Cursor cursor = db.query(OBJECT_TABLE, 
            					new String[] {"*"}, 
            					actualSelection, 
            					null, null, null, "created desc");
            			// The row count becomes the dialog's maximum before any block is
            			// processed.
            			final int count = cursor.getCount(); 
            			// Runnables posted through runOnUiThread from this worker run in posting
            			// order, so the dialog exists before the progress updates and the
            			// dismissal reach it.
            			activity.runOnUiThread(new Runnable() {
            				public void run() {
            					progress = new ProgressDialog(activity);
            					progress.setTitle(title);
            		            progress.setMessage(message);
            		            progress.setOwnerActivity(activity);
            		            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            		            progress.setIndeterminate(false);
            		            progress.setCancelable(false);
            		            progress.setMax(count);
            		            progress.show();
            				}
            			});
            			BlockCursor blockCursor = new BlockCursor(Database.this, cursor);
            			try {
            				int i = 0;
            				while (blockCursor.moveToNext()) {
            					i++;
            					try {
                					Block block = blockCursor.getBlock();
                					upgrade.run(db, block);
                					// Progress is posted every tenth block; with 25 blocks the bar
                					// shows 10, then 20, before the dialog is dismissed.
                					if ((i % 10) == 0) { 
                						final int progressCnt = i;
                						activity.runOnUiThread(new Runnable() {					
                							public void run() {
                								progress.setProgress(progressCnt);
                							}
                						});
                					}
            					} catch (Exception e) {
            						Log.e(LOG_TAG, "Error upgrading block " + blockCursor.getUuid(), e);
            					}
            				}
            			} finally {
            				blockCursor.close();
            				activity.runOnUiThread(new Runnable() {                       
            					public void run() {
            						progress.dismiss();
            					}
            				});
            			}
            			
            			onDone.run(count);
            			return null;
            		}
            	});
            }
    	});
    }
    
    /**
     * Rebuilds full-text rows for the default rows and clears reindexBlocks once the pass ends.
     */
    public void reindex(QualatecActivity activity) {
        BinaryProcedure<SQLiteDatabase, Block> indexBlock = new BinaryProcedure<SQLiteDatabase, Block>(){
			@Override
			public void run(SQLiteDatabase db, Block block) {
				fullTextIndex(db, block);
			}
        };
        UnaryProcedure<Integer> onDone = new UnaryProcedure<Integer>(){
			@Override
			public void run(Integer item) {
		    	reindexBlocks = false;
			}
		};
    	runUpgradeOnBlocks(activity, indexBlock, onDone, "Upgrading", "Upgrading Qualatec...");
    }

    /**
     * Re-inserts tag rows for the default rows, passing false so existing tag rows are not deleted
     * first, then clears reindexTags.
     */
    public void reindexTags(QualatecActivity activity) {
        BinaryProcedure<SQLiteDatabase, Block> indexTags = new BinaryProcedure<SQLiteDatabase, Block>(){
			@Override
			public void run(SQLiteDatabase db, Block block) {
				indexTags(db, block, false);
			}
        };
        UnaryProcedure<Integer> onDone = new UnaryProcedure<Integer>(){
			@Override
			public void run(Integer item) {
		    	reindexTags = false;
			}
		};
    	runUpgradeOnBlocks(activity, indexTags, onDone, "Upgrading", "Indexing tags...");
    }
    
    /**
     * Re-saves rows of the types queued by update9 and clears the set afterwards; returns at once
     * when the set is empty. Each save opens a transaction nested in the pass's own and sends a
     * change notification.
     */
    public void resaveBlocksOfTypes(QualatecActivity activity) {
    	if (typesNeedingSave == null || typesNeedingSave.size() == 0) return;
    	BinaryProcedure<SQLiteDatabase, Block> indexTags = new BinaryProcedure<SQLiteDatabase, Block>(){
			@Override
			public void run(SQLiteDatabase db, Block block) {
				save(block);
			}
        };
        UnaryProcedure<Integer> onDone = new UnaryProcedure<Integer>(){
			@Override
			public void run(Integer item) {
		    	//reset
				typesNeedingSave.clear();
			}
		};
		String typeSelection = getExactTypeSelection(typesNeedingSave);
    	runUpgradeOnBlocks(activity, indexTags, onDone, "Upgrading", "Upgrading Qualatec...", typeSelection);
    }
    
    /**
     * For non-searchable attachment rows with a workbooks value, sets that value to null through a
     * separate Transaction, aborting it on failure, then clears needsToCleanAttachments.
     */
    public void cleanAttachments(QualatecActivity activity) {
    	BinaryProcedure<SQLiteDatabase, Block> indexTags = new BinaryProcedure<SQLiteDatabase, Block>(){
			@Override
			public void run(SQLiteDatabase db, Block block) {
				// clean workbooks from attachments
				if(block.get("workbooks") != null) {
					Transaction trans = startTransaction();
					try {
						trans.set(block, "workbooks", null);
						trans.commit();
					} catch(Exception e) {
						trans.abort();
					}
				}
			}
        };
        UnaryProcedure<Integer> onDone = new UnaryProcedure<Integer>(){
			@Override
			public void run(Integer item) {
		    	needsToCleanAttachments = false;
			}
		};
    	runUpgradeOnBlocks(activity, indexTags, onDone, "Upgrading", "Upgrading Qualatec...", "isSearchable = 0 AND isAttachment = 1");
    }

	/**
	 * Syncs block_to_workbook with the block's workbooks list, only for searchable myStuff blocks.
	 * Stored links {A, B} and a list [B, C], for example, delete A, insert C and leave B; a null
	 * list removes every link.
	 */
	protected void saveWorkbooks(SQLiteDatabase db, Block block) {
        if (Type.getMyStuffTypes().contains(block.type) && block.isSearchable()) {
			Set<String> workbookInDb = new HashSet();
	        List<String> workbookIds = (List) block.getData().get("workbooks");
	        Cursor cursor = db.rawQuery("select workbook from " + BLOCK_TO_WORKBOOK_TABLE + " where block = ?", new String[] { Long.toString(block.id) });
	        try {
	        	while (cursor.moveToNext()) {
		        	String workbookIdFromDb = cursor.getString(0);
		        	if (workbookIds == null || !workbookIds.contains(workbookIdFromDb)) {
		        		db.delete(BLOCK_TO_WORKBOOK_TABLE,
				        		"block == ? AND workbook == ?",
				        		new String[] { Long.toString(block.id), workbookIdFromDb });
		        	}
		        	workbookInDb.add(workbookIdFromDb);
	        	}
	        } finally {
	            cursor.close();
	        }
	        if (workbookIds != null) {
		        Set<String> update = new HashSet();
		        for (String workbookId : workbookIds) {
		        	if (!workbookInDb.contains(workbookId)) {
		        		update.add(workbookId);
		        	}
		        }
		        for (String workbook : update) {
		        	ContentValues values = new ContentValues();
		            values.put("block", block.id);
		            values.put("workbook", workbook);
		            db.insert(Database.BLOCK_TO_WORKBOOK_TABLE, "workbook", values);	        	
		        }
	        }
	    }
	}

	/**
	 * Inserts one tag row per value in the block's tag list, deleting its old rows first when
	 * deleteFirst is true. Any error is logged and ends the loop, so tags after it are not
	 * written.
	 */
	protected void indexTags(SQLiteDatabase db, Block block, boolean deleteFirst) {
        try {
            if (deleteFirst) {
                db.delete(TAGS_TABLE, "block == ?", new String[] { Long.toString(block.id) });
            }
        List<String> tags = (List<String>) (List) block.getTags().get("tag");
        for (String tag : tags) {
        	ContentValues values = new ContentValues();
        	values.put("block", block.id);
        	values.put("type", block.type.id);
        	values.put("value", tag);
        	db.insert(Database.TAGS_TABLE, "tag", values);
        }
        } catch (Exception e) {
        	Log.e(LOG_TAG, "error indexing tags for block", e);
        }
	}

	/**
	 * For attachments, deletes the local files named by the data's file URIs, ignoring any
	 * failure. Deleting the object row fires the trigger that clears linked rows; the full-text
	 * row is removed by docid, both cache keys are dropped, and the event and counter follow.
	 */
	public void delete(SQLiteDatabase db, Block block) {
        String uuid = block.uuid;
        Log.i(LOG_TAG, "Deleting uuid " + uuid + " from the database");
        if (block.isAttachment()) {
            String localFile = block.getString("droidLocalFile");
            if (localFile != null) {
                try {
                    new File(new URI(localFile)).delete();
                } catch (Exception e) {
                }
            }
            String localImage = block.getString("droidLocalImage");
            if (localImage != null) {
                try {
                    new File(new URI(localImage)).delete();
                } catch (Exception e) {
                }
            }
            String localThumb = block.getString("droidLocalThumbnail");
            if (localThumb != null) {
                try {
                    new File(new URI(localThumb)).delete();
                } catch (Exception e) {
                }
            }
        }
        db.delete("object", "uuid = ?", new String[] { uuid });
		db.delete(FULL_TEXT, "docid = ?", new String[] { String.valueOf(block.id) });
        blockCache.remove(uuid);
        blockCache.remove(block.id);
        EventBus.publish(new ArrayMap("context", uuid, "subject", "spring.db.delete"));
        blocksDeleted++;
    }
    
    /**
     * Deletes by uuid alone: no attachment files are removed, the full-text row is matched by
     * uuid, and the id key is found through the cached block when there is one.
     */
    public void delete(SQLiteDatabase db, String uuid) {
        Log.i(LOG_TAG, "Deleting uuid " + uuid + " from the database");
        Block cached = blockCache.remove(uuid);
        if (cached != null) blockCache.remove(cached.id);
        db.delete(OBJECT_TABLE, "uuid = ?", new String[] { uuid });
		db.delete(FULL_TEXT, "uuid = ?", new String[] { uuid });
        EventBus.publish(new ArrayMap("context", uuid, "subject", "spring.db.delete"));
        blocksDeleted++;
    }
    
    /**
     * Deleting the alert rows fires the trigger for each; all remaining alert link rows are then
     * removed as well.
     */
    public void deleteAlerts(SQLiteDatabase db) {
        db.delete("object", "type = ?", new String[] { String.valueOf(Type.Alert.id) });
		db.execSQL("DELETE FROM " + BLOCK_TO_ALERT_TABLE);
    }

    /**
     * name, subtitle, thumbnail and category are put only when non-null, so an update leaves their
     * stored values unchanged, while the dates are put as null explicitly so a cleared date is
     * cleared in the row. Dates are stored as epoch milliseconds and booleans as 1 or 0.
     */
    public ContentValues createContentValues(Block block) {
        ContentValues values = new ContentValues();
        values.put("uuid", block.uuid);
        values.put("type", block.type.id);
        if (block.name != null) {
            values.put("name", block.name);
        }
        String subtitle = block.getSubtitle();
        if (subtitle != null) {
            values.put("subtitle", subtitle);
        }
        String thumbnail = block.getThumbnail();
        if (thumbnail != null) {
            values.put("thumbnail", thumbnail);
        }
        values.put("creator", block.creator);
        values.put("timesSprung", block.timesSprung);
        values.put("originalTimesSprung", block.originalTimesSprung);
        values.put("created", block.created);
        values.put("modified", block.modified);
        values.put("lat", block.lat);
        values.put("lng", block.lng);
        values.put("isPublic", block.isPublic ? 1 : 0);
        values.put("isAttachment", block.isAttachment() ? 1 : 0);
        values.put("isSearchable", block.isSearchable ? 1 : 0);
        values.put("isActionDone", block.isActionDone() ? 1 : 0);
        values.put("isFlagged", block.isFlagged() ? 1 : 0);
        values.put("isComplete", block.isComplete() ? 1 : 0);
        values.put("rating", block.getPersonalRating());
        String category = block.getCategory();
        if (category != null) {
            values.put("category", category);
        }
        Date date1 = block.getDate();
        if (date1 != null) {
            values.put("date1", date1.getTime());
        } else {
            values.putNull("date1");
        }
        Date date2 = block.getDate2();
        if (date2 != null) {
            values.put("date2", date2.getTime());
        } else {
            values.putNull("date2");
        }
        Date nextFireDate = block.getNextFireDate();
        if (nextFireDate != null) {
            values.put("nextFireDate", nextFireDate.getTime());
        } else {
            values.putNull("nextFireDate");
        }
        values.put("itemCount", block.getItemCount());
        
        // The whole data map is kept as JSON text; inflateBlock reads it back key by key.
        JSONObject jsonData = convertDataToJson(block);
        values.put("data", jsonData.toString());
        return values;
    }

    public JSONObject convertDataToJson(Block block) {
        JSONObject json = new JSONObject();
        Map<String, Object> data = block.data;
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            Json.put(json, entry.getKey(), Json.convertValueToJson(value));
        }
        return json;
    }
        
	/**
	 * Runs proc in a database transaction and returns its result. The transaction is marked
	 * successful only if proc returns, so an exception rolls it back. Calls may nest on one
	 * thread, and Android commits only when the outermost one ends.
	 */
	public <T> T doInTransaction(DbProcedure<T> proc) {
		boolean oldValue = inTransaction.get();
		inTransaction.set(true);
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {			
			T retValue = proc.evaluate(db);
			db.setTransactionSuccessful();
			return retValue;
		} finally {
			db.endTransaction();
			inTransaction.set(oldValue);
		}
	}

    /**
     * The first call opens the database, which runs onCreate or onUpgrade.
     */
    private SQLiteDatabase getReadableDatabase() {
		return openHelper.getReadableDatabase();
	}

    private SQLiteDatabase getWritableDatabase() {
		return openHelper.getWritableDatabase();
	}
    
    /**
     * Clears only the cache; database rows stay.
     */
    public void clearCache() {
    	blockCache.clear();
    }

	/**
	 * @return the blocksSaved
	 */
	public int getBlocksSaved() {
		return blocksSaved;
	}

	/**
	 * @return the blocksDeleted
	 */
	public int getBlocksDeleted() {
		return blocksDeleted;
	}

	/**
	 * @param reindexBlocks the reindexBlocks to set
	 */
	public void setReindexBlocks(boolean reindexBlocks) {
		this.reindexBlocks = reindexBlocks;
	}

	/**
	 * @return the reindexBlocks
	 */
	public boolean isReindexBlocks() {
		return reindexBlocks;
	}

	/**
	 * @return the reindexTags
	 */
	public boolean isReindexTags() {
		return reindexTags;
	}

	/**
	 * @return the updateWorkbooks
	 */
	public boolean isUpdateWorkbooks() {
		return updateWorkbooks;
	}
	
	/**
	 * @param updateWorkbooks the updateWorkbooks to set
	 */
	public void setUpdateWorkbooks(boolean updateWorkbooks) {
		this.updateWorkbooks = updateWorkbooks;
	}

	public boolean needsToCleanAttachments() {
		return needsToCleanAttachments;
	}
	
	public boolean needsToUpdateTypes() {
		return typesNeedingSave != null && typesNeedingSave.size() > 0;
	}

	/**
	 * Lets queued upgrade passes finish but accepts no new ones, then empties the cache.
	 */
	public void shutdown() {
    	indexer.shutdown();
    	clearCache();
	}

	/**
	 * Empties every table in one transaction after clearing the cache, keeping the schema; the
	 * trigger also runs for each deleted object row.
	 */
	public void reset() {
		clearCache();
    	doInTransaction(new DbProcedure() {
			@Override
			public Object evaluate(SQLiteDatabase db) {
                db.execSQL("DELETE FROM " + OBJECT_TABLE);
                db.execSQL("DELETE FROM " + Database.COMMANDS_TABLE);
                db.execSQL("DELETE FROM " + Database.UPLOADS_TABLE);
                db.execSQL("DELETE FROM " + TAGS_TABLE);
                db.execSQL("DELETE FROM " + LIST_MEMBERS_TABLE);
                db.execSQL("DELETE FROM " + FULL_TEXT);
                db.execSQL("DELETE FROM " + BLOCK_TO_ALERT_TABLE);
                db.execSQL("DELETE FROM " + BLOCK_TO_WORKBOOK_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + Database.BLOCK_TO_BLOCK_TABLE);
				return null;
			}
    	});
	}

	SQLiteOpenHelper getOpenHelper() {
		return openHelper;
	}
}
