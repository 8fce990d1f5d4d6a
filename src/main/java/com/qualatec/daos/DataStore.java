/*
 * Stores app blocks in a local SQLite database and keeps the index tables and queued sync commands
 * beside them. The main table, object, holds one row per block with its properties serialized as
 * JSON. The tags, block_to_workbook, block_to_alert, list_members and full_text tables let lists,
 * counts and searches be built in SQL. saveObject writes a row, rebuilds that block's tag and
 * workbook rows, and caches the block under both its uuid and its local id. getObject and
 * findByUuid check that cache before querying, and per-user counts stay memoized in countCache
 * until refreshCaches. Writes run inside runInTransaction, and upgrade jobs run on a small
 * background executor.
 */
package com.qualatec.daos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.IdUtils;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.BlockRef;
import com.qualatec.models.TagModel;
import com.qualatec.models.block.AlertItem;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.models.block.NotebookContents;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.json.JsonUtils;
import com.qualatec.util.PairCallback;
import com.qualatec.util.StringUtils;
import com.qualatec.util.ViewAction;
import com.qualatec.util.collect.AnalyticsEvent;
import com.qualatec.util.collect.ArrayBackedList;
import com.qualatec.util.collect.LruMap;
import com.qualatec.util.collect.SelectionArgs;
import com.qualatec.util.events.EventBus;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataStore {
    private static final String TAG = "Qualatec_Database";
    /**
     * Maps each legacy command name to the key names of its array positions, with position 0
     * always cmd; convertArrayCommand turns positional arrays into keyed objects with it.
     */
    private static final Map commandParams;
    private Context context;
    ProgressDialog progressDialog;
    private SQLiteOpenHelper dbHelper;
    /**
     * Per-thread flag for whether this thread is inside runInTransaction. That method unboxes it,
     * so its initial value must be non-null.
     */
    private ThreadLocal transactionActive = new BooleanThreadLocal(this);
    /**
     * Synchronized LRU map of blocks, with each block stored twice: under its String uuid and
     * under its boxed long localId. Any eviction must therefore remove both keys, as deleteObject
     * and deleteByUuid do.
     */
    private Map objectCache = Collections.synchronizedMap(new LruMap());
    /**
     * Incremented once per saveObject call; deletedCount is incremented by both delete paths.
     */
    private int savedCount = 0;
    private int deletedCount = 0;
    /**
     * userUuid to (index type to counts map). It is not a synchronized map, so every access goes
     * through computeCounts or the synchronized block in refreshCaches, both locking on this.
     */
    Map countCache = new HashMap();
    /**
     * Zero core threads and an unbounded queue, so the queue never fills and the pool never grows
     * past one thread. Upgrade tasks therefore run one at a time in submission order, and the idle
     * thread exits after 60 seconds.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    boolean upgradeFlag = false;
    boolean loadFlag = false;
    boolean reindexNeeded = false;
    boolean upgradeRequested = false;
    /**
     * upgradePending hands this set to typeFilter, which casts each element to ContentType, so
     * entries must be ContentType values.
     */
    Set pendingUuids = new HashSet();
    /**
     * The helper only opens or creates the database when getWritableDatabase is first called by a
     * method below.
     */
    public DataStore(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this, context, "qualatec.db");
        ContentChangeObserver observer = new ContentChangeObserver(this);
        // The true argument delivers changes to any URI below Block.CONTENT_URI, including
        // per-block URIs such as those notifyChanged signals.
        context.getContentResolver().registerContentObserver(
                Block.CONTENT_URI,
                true,
                observer);
    }

    /**
     * Drops the table first, so any existing alert mappings are lost. block1 holds the owning
     * block's local id and block2 the alert's local id, as loadAlerts reads them, and each column
     * has an index for lookups from either side.
     */
    static void createAlertTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS block_to_alert");
        db.execSQL("CREATE TABLE block_to_alert (id INTEGER PRIMARY KEY AUTOINCREMENT,block1 INTEGER,block2 INTEGER);");
        db.execSQL("CREATE INDEX IDX_BLOCK_TO_ALERT1 ON block_to_alert(block1)");
        db.execSQL("CREATE INDEX IDX_BLOCK_TO_ALERT2 ON block_to_alert(block2)");
    }

    /**
     * There is no DROP or IF NOT EXISTS here, so running this on a database that already has the
     * table makes SQLite throw. The workbook column holds the strings from a block's workbooks
     * property.
     */
    static void createWorkbookTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE block_to_workbook (id INTEGER PRIMARY KEY AUTOINCREMENT,block INTEGER,workbook TEXT);");
        db.execSQL("CREATE INDEX IDX_BLOCK_TO_WORKBOOK ON block_to_workbook(block)");
        db.execSQL("CREATE INDEX IDX_WORKBOOK_TO_BLOCK ON block_to_workbook(workbook)");
    }

    /**
     * saveObject fills this column and the due-date sort in buildObjectCursor reads it. SQLite
     * rejects the ALTER if the column already exists.
     */
    static void addNextFireDateColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE object ADD nextFireDate NUMERIC;");
    }

    /**
     * Removes links for the same rows that the count and list queries exclude (isSearchable = 0 or
     * isAttachment = 1), so link rows match what those queries can return.
     */
    static void removeHiddenWorkbookLinks(SQLiteDatabase db) {
        db.execSQL("DELETE FROM block_to_workbook WHERE block in (SELECT id FROM object WHERE isSearchable = 0 OR isAttachment = 1)");
    }

    /**
     * Counts searchable, non-attachment objects of every known type. A userUuid that
     * IdUtils.isUuid accepts adds a join that keeps only objects linked to that workbook; any
     * other value counts across all workbooks. An empty result gives 0.
     */
    public final int countSearchable(String userUuid) {
        String filter = typeFilter(ContentType.getAllTypes());
        String join = "";
        String[] args = null;
        if(IdUtils.isUuid(userUuid)) {
            filter = andClause("bw.workbook=?", filter);
            join = " join block_to_workbook as bw on object.id=bw.block";
            args = new String[]{userUuid};
        }
        String query = "select count(*) as cnt from object"+join+" WHERE "+filter+" AND isSearchable = 1 AND isAttachment = 0";
        // The bound argument fills the single bw.workbook=? placeholder. When no join applies,
        // args stays null and the query has no placeholders.
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery(query, args);
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        }
        finally {
            cursor.close();
        }
    }
    //Counts for each of the requested index types
    public final Map countsFor(String uuid, List indices)
    {
        // Each index name maps to the counts from computeCounts, which may be a cached map shared
        // with later callers. An unrecognized name yields an empty map, and that empty map is
        // cached too.
        Map map = new HashMap();
        Iterator iter = indices.iterator();
        String index;
        while(iter.hasNext()) {
            index = (String)iter.next();
            Map counts = computeCounts(uuid, index);
            map.put(index, counts);
        }
        return map;
    }

    /**
     * Fills countCache lazily for one (userUuid, indexType) pair and returns the cached map on
     * every later call until refreshCaches clears it. Any exception is logged and returns an
     * immutable empty map, and nothing is cached for that pair.
     */
    private synchronized Map computeCounts(String userUuid, String indexType) {
        try {
            if(!countCache.containsKey(userUuid) || ((Map)countCache.get(userUuid)).containsKey(indexType) == false) {

                Map typeCounts = (Map)(new HashMap());
                String actualUuid = userUuid;
                // For the signed-in user's own uuid the queries run with a null uuid, but the
                // result is still cached under the original userUuid key.
                if(QualatecApplication.getInstanceLegacy().getUserUuid().equals(userUuid))
                {
                    actualUuid = null;
                }
                if("type".equals(indexType))
                {
                    loadTypeCounts(actualUuid, typeCounts);
                }
                else if("tag".equals(indexType))
                {
                    loadTagCounts(actualUuid, (HashMap)typeCounts);
                }
                else if("alerts".equals(indexType))
                {
                    // No query runs for alerts; the result is always a single zero counter keyed
                    // by ContentType.TRACK.
                    AtomicInteger cnt = new AtomicInteger(0);
                    typeCounts.put(ContentType.TRACK, cnt);
                } else if("flagged".equals(indexType))
                {
                    AtomicInteger cnt = new AtomicInteger(0);
                    typeCounts.put("flagged", cnt);
                    String query = "isFlagged = 1";
                    String join = "";
                    String[] args = null;
                    if(actualUuid != null)
                    {
                        join = " join block_to_workbook as bw on object.id=bw.block";
                        // Example for a workbook uuid W: the SQL becomes select count(*) as cnt
                        // from object join block_to_workbook as bw on object.id=bw.block WHERE
                        // bw.workbook=? AND isFlagged = 1, with W bound.
                        query = andClause("bw.workbook=?", "isFlagged = 1");
                        args = new String[]{actualUuid};
                    }
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    Cursor cursor = database.rawQuery("select count(*) as cnt from object"+join+" WHERE " + query, args);
                    try {
                        if(cursor.moveToNext())
                        {
                            cnt.set(cursor.getInt(0));
                        }
                    }
                    finally {
                        cursor.close();
                    }
                }
                if(!countCache.containsKey(userUuid))
                {
                    countCache.put(userUuid, new HashMap());
                }
                ((HashMap)countCache.get(userUuid)).put(indexType, typeCounts);
            }
            // The returned map is the cached instance itself, so changes a caller makes to its
            // AtomicIntegers persist in the cache.
            return (Map) (countCache.containsKey(userUuid) ? ((HashMap)countCache.get(userUuid)).get(indexType) : new HashMap());
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error computing type counts", ex);
            return Collections.emptyMap();
        }
    }
    /**
     * Fills counts with tag value to number of tag rows, grouped and ordered by value. Rows whose
     * stored block type id is 127 are left out. With a uuid, only tags on blocks linked to that
     * workbook are counted.
     */
    private void loadTagCounts(String uuid, HashMap counts) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String join = "";
        String query = "type!=127";
        String[] args = null;
        if(uuid != null)
        {
            join = " join block_to_workbook bw on tags.block=bw.block";
            query = "type!=127 AND bw.workbook=?";
            args = new String[]{uuid};
        }
        Cursor cursor = database.query("tags"+join,
                new String[] {
                    "value",
                    "count(value) as tagCount"
                },
                query,
                args,
                "value",
                null,
                "value");
        try {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body is
            // skipped and counts stays empty.
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                counts.put(cursor.getString(0), new AtomicInteger(cursor.getInt(1)));
                cursor.moveToNext();
            }
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Every known type and BASE_DATA_TYPE start at zero, so types with no rows still read 0.
     * Grouped rows then replace those counters, and their sum goes under BASE_DATA_TYPE. Example:
     * 3 rows of type A and 2 of type B give A=3, B=2 and BASE_DATA_TYPE=5.
     */
    private void loadTypeCounts(String uuid, Map counts) {
        counts.put(ContentType.BASE_DATA_TYPE, new AtomicInteger(0));
        ArrayBackedList typelist = ContentType.getAllTypes();
        for(Iterator iter = typelist.iterator(); iter.hasNext();)
        {
            ContentType type = (ContentType)iter.next();
            counts.put(type, new AtomicInteger(0));
        }

        String filter = typeFilter(typelist);
        String join = "";
        String[] args = null;
        if(IdUtils.isUuid(uuid)) {
            filter = andClause("bw.workbook=?", filter);
            join = " join block_to_workbook as bw on object.id=bw.block";
            args = new String[]{uuid};
        }
        String query = "select type, count(*) as cnt from object"+join+" WHERE "+filter+" AND isSearchable = 1 AND isAttachment = 0 GROUP BY type";
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery(query, args);
        int count = 0;
        try {
            while(cursor.moveToNext())
            {
                ContentType type = ContentType.fromId(cursor.getInt(0));
                int cnt = cursor.getInt(1);
                count += cnt;
                counts.put(type, new AtomicInteger(cnt));
            }
        }
        finally {
            cursor.close();
        }
        counts.put(ContentType.BASE_DATA_TYPE, new AtomicInteger(count));

    }

    /**
     * Reads up to number of the oldest rows, by ascending id, from uploads when place is 0 and
     * from commands otherwise. cursorIndex ends at the last id read, which purgeCommands later
     * deletes up to, inclusive. SQLite treats a negative limit as no limit.
     */
    public SyncState loadCommands(int place, int number) {
        SyncState state = new SyncState(place);
        Cursor cursor = dbHelper.getWritableDatabase().query(
                tableFor(place),
                new String[] { "*" },
                null,
                null,
                null,
                null,
                "id asc",
                String.valueOf(number));
        try {
            while(cursor.moveToNext()) {
                int index = cursor.getInt(cursor.getColumnIndex("id"));
                state.cursorIndex = index;
                String command = cursor.getString(cursor.getColumnIndex("command"));
                JSONObject object;
                try {
                     object = new JSONObject(command);
                }
                catch(JSONException ex) {
                    Log.e(TAG, "Command is not a JSONObject - may be a pending command created prior to 3.0.");
                    Log.e(TAG, "Command: " + ( command != null ? command : ""));
                    //Such commands were stored in array form, so we try to convert here.
                    try {
                        // Array-form rows are converted positionally. A row that parses as neither
                        // an object nor an array aborts the whole load with a RuntimeException;
                        // the finally block still closes the cursor.
                        object = convertArrayCommand(new JSONArray(command));
                    }
                    catch(JSONException objex)
                    {
                        throw new RuntimeException(objex);
                    }
                }
                state.pending.put(object);
            }
        }
        finally {
            cursor.close();
        }
        return state;
    }


    /**
     * Example: ["set","u1","name","x"] becomes
     * {"cmd":"set","this":"u1","property":"name","value":"x"}. Arrays shorter than the key list
     * leave trailing keys out. Unknown names, arrays longer than their key list and empty arrays
     * all return an empty object after logging.
     */
    private static JSONObject convertArrayCommand(JSONArray array) throws JSONException {
        JSONObject command = new JSONObject();
        if(array == null || array.length() == 0)
        {
            Log.e(TAG, "Empty array command");
            return command;
        }
        String cmdName = array.getString(0);
        //Only the first two members of a delete command are kept.
        if(EntityUtil.equalByUuid(cmdName, "delete"))
        {
            JSONArray deleter = new JSONArray();
            deleter.put(array.get(0));
            // A one-element delete array has no index 1, so this get throws JSONException, which
            // loadCommands turns into a RuntimeException.
            deleter.put(array.get(1));
            array = deleter;
        }
        List keys = (List)commandParams.get(cmdName);
        if(keys == null || keys.size() < array.length()) {
            Log.e(TAG, "Converting unrecognized array command: "+array.toString());
            return command;
        }
        command.put((String)keys.get(0), cmdName);
        for(int i = 1; i < array.length(); ++i)
            command.put((String)keys.get(i), array.get(i));
        return command;
    }
    //Deletes every stored command up to the SyncState's cursorIndex.
    public boolean purgeCommands(SyncState state){
        // An empty batch deletes nothing and returns false. Otherwise rows with id up to and
        // including cursorIndex are removed from the table picked by state.sequence, so commands
        // stored after the batch was loaded keep their larger ids and survive.
        if(state.pending.length() != 0)
        {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                Log.i(TAG, (new StringBuilder()).append("Purging ").append(state.pending.length()).append(" commands (< ").append(state.cursorIndex).append(")").toString());
                database.delete(tableFor(state.sequence), "id <= ?", new String[] {String.valueOf(state.cursorIndex)});
                database.setTransactionSuccessful();
            }
            finally {
                database.endTransaction();
            }
            return true;
        }
        return false;
    }
    /**
     * 0 selects uploads and every other value selects commands, the same split insertCommands uses
     * when it stores attach-photo and attach-file commands in uploads.
     */
    private static String tableFor(int place){
        return place == 0 ? "uploads" : "commands";
    }

    public BlockCursor queryObjects(String values[], String selection, String selectionArgs[], String sortOrder) {
        Cursor cursor = buildObjectCursor(values, selection, selectionArgs, sortOrder);
        return new BlockCursor(this, cursor);
    }
    /**
     * Captures the text between bw.workbook=' and the next quote. Example: bw.workbook='abc' AND x
     * gives abc. A workbook passed as a ? placeholder does not match.
     */
    private static final Pattern getWorkbookPattern =
            Pattern.compile("bw\\.workbook='([^']+).*");
    /**
     * Builds the object query by rewriting the selection text and adding joins or computed columns
     * that depend on sortOrder. The steps run in order: workbook join, notebook ordering, alert
     * join, tag sort, type-count sort, tag filter, then the due-date sort. The caller closes the
     * returned cursor.
     */
    public Cursor buildObjectCursor(String values[], String selection, String selectionArgs[], String sortOrder) {
        if(selection == null) {
            selection = typeFilter(ContentType.getAllTypes());
        }
        // The filter is appended without parentheses, and AND binds tighter than OR, so a caller's
        // selection that contains OR must bring its own parentheses.
        selection += " AND isAttachment = 0 AND isSearchable = 1";
        String table = "";
        if (selection.contains("workbook=")) {
            // Every occurrence of workbook= gets the bw. prefix, so callers write the plain form.
            selection = selection.replace("workbook=", "bw.workbook=");
            table = table + " join block_to_workbook as bw ON object.id = bw.block";
        }
        // The comparison is exact and includes the trailing space, so created desc without the
        // space keeps plain date ordering.
        if (TextUtils.equals(sortOrder, "created desc ")) {
            if (selection.contains("bw.workbook=")) {
                Matcher matcher = getWorkbookPattern.matcher(selection);
                String workbookUuid = "";
                if (matcher.find()) {
                    workbookUuid = matcher.group(1);
                }
                if(!TextUtils.isEmpty(workbookUuid)) {
                    // The cast throws ClassCastException if the uuid names a block that is not a
                    // NotebookBlock.
                    NotebookBlock book = (NotebookBlock) DataProvider.getDbHelper().findByUuid(workbookUuid);
                    if (book != null) {
                        NotebookContents cents = book.getContents();
                        if (cents != null) {
                            List uuids = null;
                            //Retries until the contents can be copied without a concurrent modification.
                            while (uuids == null) {
                                try {
                                    uuids = new LinkedList(cents.getItemUuids());
                                }
                                catch (Exception ex) {
                                    Log.e("Qualatec_Database", "ConcurrentModificationException while accessing NotebookContents");
                                }
                            }

                            if (uuids.size() > 0) {
                                // Example: contents [u1,u2] give (CASE WHEN uuid='u1' THEN 0 WHEN
                                // uuid='u2' THEN 1 END), so rows follow the notebook's item order.
                                // Rows not in the contents get NULL, which SQLite sorts first in
                                // ascending order. sqlEscapeString quotes each uuid.
                                StringBuilder sb = new StringBuilder("(CASE");
                                for (int i = 0; i < uuids.size(); i++) {
                                    String uuid = (String) uuids.get(i);
                                    sb.append(" WHEN uuid=");
                                    sb.append(DatabaseUtils.sqlEscapeString(uuid));
                                    sb.append(" THEN ");
                                    sb.append(i);
                                }
                                sb.append(" END)");
                                sortOrder = sb.toString();

                            }

                        }
                    }
                }
            }

        }
        // An alert lookup joins block_to_alert on block2 and rewrites block= to ba.block1, so the
        // owning block's local id selects its alerts. This assignment discards any join added
        // earlier.
        if ((selection.contains("object.type=126")) && selection.contains("block=")) {
            table = " join block_to_alert ba on object.id=ba.block2";
            selection = selection.replace("block=", "ba.block1=");
        }
        // The _id alias gives Android CursorAdapter the column it requires. The requested values
        // are joined into one select expression.
        String insert = "object.id as _id, "+TextUtils.join(",", values);
        String[] select = new String[]{insert};

        if("ifnull( value, '~Untagged') COLLATE NOCASE asc".equals(sortOrder))
        {
            // The LEFT OUTER join keeps untagged objects, whose NULL value sorts as ~Untagged. An
            // object with several tags appears once per tag.
            table = table + " LEFT OUTER JOIN tags ON object.id = tags.block";
            select = new String[]{
                "tags.value as value, "+insert
            };
        }
        // The subquery counts rows per type under the same filters, and rows are then ordered by
        // their type's count. It runs before the tag= rewrite below, so its regexes still see the
        // plain tag= form, and the workbook clauses are removed because the subquery has no bw
        // join.
        if ("typecount desc".equals(sortOrder)) {
            //first replacing anything with tag statements
            String subSelection = selection.replaceAll("AND tag='[^']*'", "").replaceAll("AND tag=\\?", "");
            //then replacing anything with a workbook statement for the subquery
            subSelection = subSelection.replaceAll("AND bw.workbook='[^']*'","").replaceAll("bw.workbook='[^']*' AND","");
            table = table + ", (SELECT type, count(*) as tCount FROM object WHERE "+subSelection+" GROUP BY type) as tags_select";
            selection = selection + " AND object.type=tags_select.type";
            select = new String[]{"tags_select.tCount as typecount, " + TextUtils.join(",", select)};
        }

        // tag= becomes tags.value=. The tags join is skipped when the tag sort has already added
        // it, so the table is never joined twice.
        if (selection.contains("tag=")) {
            selection = selection.replace("tag=", "tags.value=");
            if (!"ifnull( value, '~Untagged') COLLATE NOCASE asc".equals(sortOrder))
                table = table + " join tags ON object.id = tags.block";
        }

        // Adds computed columns from the start of today's day range. overdue marks incomplete
        // BASIC_LIST rows with date1 before it; happensTodayOrLater marks date1 at or after it, or
        // EVENT and TASK rows whose nextFireDate is at or after it; fireDate prefers a non-zero
        // nextFireDate over date1. A NULL date1 reads as the largest long, so it is never overdue.
        if ("hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc".equals(sortOrder)) {
            SelectionArgs args = DateFormatter.dayRange(DateFormatter.getToday());
            //adds the hasDate, overdue, happensTodayOrLater and fireDate columns
            String is_list = "CASE WHEN (object.type=" + ContentType.BASIC_LIST.typeId + " AND isComplete=0 AND IFNULL(object.date1,9223372036854775807) < " + ((Date) args.first).getTime() + " ) THEN 1 ELSE 0 END as overdue, CASE WHEN (IFNULL(date1,9223372036854775807) >= " + ((Date) args.first).getTime() + ") ";
            is_list = is_list + " OR ((object.type=" + ContentType.EVENT.typeId + " OR object.type=" + ContentType.TASK.typeId + ") AND IFNULL(nextFireDate,9223372036854775807) >= " + ((Date) args.first).getTime() + ") THEN 1 ELSE 0 END as happensTodayOrLater, CASE WHEN IFNULL(nextFireDate,0) THEN nextFireDate ELSE date1 END as fireDate, " + TextUtils.join(",",select);
            // IFNULL(date1,0) used as a condition is false for both NULL and 0, so hasDate is 1
            // only for a non-zero date1 and undated rows sort last.
            select = new String[]{"CASE WHEN IFNULL(date1,0) THEN 1 ELSE 0 END as hasDate, " + is_list};

        }
        String statement = "object" + table;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // sortOrder is passed through as given or as the CASE ordering built above.
        return db.query(statement, select, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Matches the prefix query against the content column and joins object by uuid so the result
     * can return any object column plus _id.
     */
    public Cursor searchFullText(String[] fromColumns, String phrase) {
        return dbHelper.getWritableDatabase().query("full_text JOIN object USING (uuid)", new String[] {
                "id as _id, "+TextUtils.join(",",fromColumns)
        }, "content MATCH ?", new String[]{toFtsQuery(phrase)}, null, null, null);
    }
    public Cursor queryFullText(String[] fromColumns, String phrase) {
        return dbHelper.getWritableDatabase().query("full_text", fromColumns, "content MATCH ?", new String[]{toFtsQuery(phrase)}, null, null, null);
    }

    /**
     * A null limit runs the query without a limit.
     */
    public Cursor queryFullTextLimit(String[] fromColumns, String phrase, Integer limit) {
        return dbHelper.getWritableDatabase().query("full_text", fromColumns, "content MATCH ?", new String[] {
                toFtsQuery(phrase)
        }, null, null, null, limit == null ? null : limit.toString());
    }

    // prefix match on every word
    private static String toFtsQuery(String source) {
        // Example: red car becomes red* car*, and a single word such as red becomes red*. Only a
        // space selects the split path, so words separated by a tab alone take the else branch and
        // get one trailing star.
        if(source.contains(" ")) {
            StringBuilder sb = new StringBuilder(source.length() + 5);
            String search = source;
            String array[] = search.split("\\s");
            for(int i = 0; i < array.length; i++) {
                if(i != 0){
                    sb.append(" ");
                }
                sb.append(array[i]).append("*");
            }
            return sb.toString();
        }
        else {
            return source + "*";
        }
    }

    /**
     * Returns blocks of type and its subtypes in the given order. Unlike buildObjectCursor, no
     * searchable or attachment filter applies.
     */
    public List listObjects(ContentType type, String order) {
        List items = new ArrayList();
        Cursor cursor = dbHelper.getWritableDatabase().query("object", new String[]{
                "*"
        }, typeClause(type), null, null, null, order);
        BlockCursor wrappedCursor = new BlockCursor(this, cursor);
        try {
            while(wrappedCursor.moveToNext()) {
                items.add(wrappedCursor.getBlock());
            }
        }
        finally {
            wrappedCursor.close();
        }
        return items;
    }
    /**
     * Returns uuid rows for searchable, non-attachment objects, optionally limited to workbook
     * rows equal to String.valueOf(wb.getId()); a null wb lists every workbook. Ordering comes
     * from SortOrder.orderByForName, and the caller closes the cursor.
     */
    public BlockCursor queryUuidsForWorkbook(NotebookBlock wb, String orderby){
        String filter = typeFilter(ContentType.getAllTypes());
        String join = "";
        String[] args = null;
        if(wb != null) {
            filter = andClause("bw.workbook=?", filter);
            join = " join block_to_workbook as bw on object.id=bw.block";
            args = new String[]{String.valueOf(wb.getId())};
        }
        String query = "select uuid from object"+join+" WHERE "+filter+" AND isSearchable = 1 AND isAttachment = 0 ORDER BY "+SortOrder.orderByForName(orderby);
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery(query, args);
        return new BlockCursor(this, cursor);
    }

    /**
     * Lists distinct tag values, most used first and ties alphabetical, and drops the counts.
     * Unlike loadTagCounts, rows of type 127 are included.
     */
    public List listTagValues() {
        Cursor cursor = dbHelper.getWritableDatabase().query("tags", new String[]{
                "value",
                "count(value) as tagCount"
        }, null, null, "value", null, "tagCount desc, value asc");
        List sortedTagsById = new ArrayList();
        try {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                sortedTagsById.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        finally {
            cursor.close();
        }
        return sortedTagsById;
    }

    /**
     * Builds the type filter from type together with the subtypes ContentType.getSubtypes returns
     * for it.
     */
    public static String typeClause(ContentType type) {
        Collection types = ContentType.getSubtypes(type);
        return typeFilter(types);
    }

    /**
     * Joins two optional clauses with AND. Example: a and b give a AND b. A blank left returns
     * right unchanged, even if right is null, and a blank right returns left alone.
     */
    public static String andClause(String left, String right) {
        String statement = right;
        if(!StringUtils.isBlank(left)) {
            statement = StringUtils.isBlank(right) ? left : left + " AND " + right;
        }
        return statement;
    }

    /**
     * A null builder is replaced with a new one. An empty builder takes statement without the
     * blank check, so a null statement there appends the text null; later blank statements are
     * skipped.
     */
    public static StringBuilder appendClause(StringBuilder sb, String statement){
        if(sb == null) {
            sb = new StringBuilder();
        }
        if(sb.length() == 0) {
            sb = sb.append(statement);
        }
        else if(!StringUtils.isBlank(statement)){
            sb = sb.append(" AND ").append(statement);
        }
        return sb;
    }

    /**
     * One type gives object.type=N; several give object.type in (N1,N2,...). Every element must be
     * a ContentType because of the cast.
     */
    public static String typeFilter(Collection types) {
        String statement;
        if(types.size() == 1) {
            statement = "object.type=" + ((ContentType)types.iterator().next()).typeId;
        }
        else {
            StringBuilder sb = new StringBuilder();
            sb.append("object.type in (");
            boolean first = true;
            for(Iterator iter = types.iterator(); iter.hasNext();) {
                ContentType type = (ContentType)iter.next();
                if(!first)
                    sb.append(",");
                sb.append(type.typeId);
                first = false;
            }

            sb.append(")");
            statement = sb.toString();
        }
        return statement;
    }

    /**
     * Looks up the cache by boxed Long id and falls back to the database, where queryObject caches
     * the result. It returns null when no row has that id.
     */
    public Block getObject(long id) {
        Block block = (Block)objectCache.get(id);
        if(block == null) {
            block = queryObject("id=?", new String[]{
                    String.valueOf(id)
            });
        }
        return block;
    }

    public NotebookBlock getWorkbook(String uuid){
        Block block = findByUuid(uuid);
        if(block instanceof NotebookBlock)
            return (NotebookBlock)block;
        return null;
    }

    /**
     * A null or empty uuid returns null without touching the cache or the database.
     */
    public Block findByUuid(String uuid) {
        if(TextUtils.isEmpty(uuid)) {
            return null;
        }
        else {
            Block block = (Block)objectCache.get(uuid);
            if(block == null) {
                block = queryObject("uuid=?", new String[]{
                        uuid
                });
            }
            return block;
        }
    }

    /**
     * Uses only the first row. A cached block with the same uuid is reused when the row's modified
     * value is -1 or equals the block's lastModified; otherwise the row is decoded and cached
     * under both keys. The reuse path does not add the id key back, so an id lookup can miss the
     * cache again.
     */
    private Block queryObject(String statement, String stuff[]) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("object", 
                new String[] {
                       "*"
                }, 
                statement,
                stuff,
                null,
                null,
                null);
        try {
            if(!cursor.moveToFirst()) {
                return null;
            }
            BlockCursor blocks = new BlockCursor(this, cursor);
            String uuid = blocks.getUuid();
            long modified = blocks.getModified();
            Block block = (Block)objectCache.get(uuid);
            if(block != null && (modified == -1L || modified == block.lastModified)) {
                return block;
            }
            block = blocks.readBlock();
            cacheObject(block);
            return block;
        }
        finally {
            cursor.close();
        }
    }

    /**
     * The caller's statement is ANDed after the type filter, and a null or blank statement leaves
     * the filter alone. stuff supplies values for the statement's placeholders.
     */
    public List listObjectsByType(Collection types, String statement, String stuff[], String orderBy, Integer limit) {
        String filter = typeFilter(types);
        statement = andClause(filter, statement);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("object", 
                new String[] {
                        "*"
                },
                statement,
                stuff,
                null,
                null,
                orderBy,
                limit == null ? null : limit.toString());
        List blocks;
        try {
            blocks = new ArrayList();
            while(cursor.moveToNext()) {
                blocks.add(new BlockCursor(this, cursor).getBlock());
            }
        }
        finally {
            cursor.close();
        }
        return blocks;
    }

    /**
     * Reads alert rows whose block1 equals the block's local id and loads each block2 through
     * getObject. A row that does not resolve to an AlertItem throws ClassCastException; the catch
     * logs it, rows after it are not read, and the alerts already collected are returned.
     */
    public List loadAlerts(Block block) {
        Cursor cursor = dbHelper.getWritableDatabase().query("block_to_alert", new String[] {
                "block1",
                "block2"
        }, "block1=?", new String[]{
                Long.toString(block.localId)
        }, null, null, null);
        List blocks = new ArrayList();
        try {
            while(cursor.moveToNext()) {
                AlertItem item = (AlertItem)getObject(Long.parseLong(cursor.getString(1)));
                if(item != null) {
                    blocks.add(item);
                }
            }
        }
        catch(Exception ex) {
            //Failures reading the alerts are logged rather than propagated.
            Log.e(TAG, "Couldn't read alerts mapping", ex);
        }
        finally {
            cursor.close();
        }
        return blocks;
    }

    public boolean refreshFromDatabase(Block block) {
        boolean hasChanges = false;
        // Evicting the uuid entry forces findByUuid to read the row again. The reload then caches
        // the new instance, so afterwards the cache holds newBlock while the caller's block only
        // receives the copied fields.
        objectCache.remove(block.uuid);
        Block newBlock = findByUuid(block.uuid);
        if(newBlock != null) {
            block.localId = newBlock.localId;
            block.name = newBlock.name;
            block.userId = newBlock.userId;
            block.timestamp = newBlock.timestamp;
            block.lastModified = newBlock.lastModified;
            block.sortOrder = newBlock.sortOrder;
            block.version = newBlock.version;
            block.type = newBlock.type;
            // The copied values come straight from the stored row, so the caller's block is marked
            // clean.
            block.dirty = false;
            block.serverProps = newBlock.serverProps;
            hasChanges = true;
        }
        return hasChanges;
    }

    public Transaction createAdapter() {
        return new Transaction(context, this);
    }

    /**
     * optString returns an empty string when cmd is missing, so such commands go to the commands
     * table.
     */
    public static void insertCommands(SQLiteDatabase db, List commands) {
        for(Iterator iter = commands.iterator(); iter.hasNext();) {
            JSONObject command = (JSONObject)iter.next();
            ContentValues values = new ContentValues();
            values.put("command", command.toString());
            db.insert(!"attach-photo".equals(command.optString("cmd")) && !"attach-file".equals(command.optString("cmd")) ? "commands" : "uploads", "command", values);
        }
    }

    public void saveAll(SQLiteDatabase db, Iterable blocks)
    {
        saveAllWithIndex(db, blocks, true);
    }
    public void save(SQLiteDatabase db, Block block)
    {
        List blocks = new LinkedList();
        blocks.add(block);
        saveAllWithIndex(db, blocks, true);
    }

    /**
     * Saves every block before reindexing any. Local ids assigned in the first pass are then known
     * when list members are indexed, which means blocks must be an Iterable that can be iterated
     * twice.
     */
    public void saveAllWithIndex(SQLiteDatabase db, Iterable blocks, boolean isDirty) {
        Block block;
        // Each pass reads the next block in the loop body, and the update clause then saves it.
        for(Iterator iter = blocks.iterator(); iter.hasNext(); saveObject(db, block))
            block = (Block)iter.next();
        if(isDirty)
        {
            for (Iterator iter = blocks.iterator(); iter.hasNext();) {
                Block block2 = (Block) iter.next();
                reindexMembers(db, block2);
            }
        }
    }

    public static void insertAlertMapping(SQLiteDatabase db, Long localId, Long alarmId) {
        ContentValues values = new ContentValues();
        values.put("block1", localId);
        values.put("block2", alarmId);
        // The table's only key is the id column, so replace never finds a conflict and each call
        // adds a row, including repeats of the same pair.
        db.replace("block_to_alert", "alerts", values);
    }

    final void notifyChanged(Block block) {
        // Observers are notified only after the transaction has committed, so they never read a
        // half-written block.
        runInTransaction(new BlockSaveTransaction(this, block));
        context.getContentResolver().notifyChange(block.getUri(), null, false);
    }

    /**
     * Writes one block's row and its index rows and caches it; a deleted block takes the delete
     * path instead. This method opens no transaction itself, so callers run it inside one when the
     * row and index writes must commit together.
     */
    final void saveObject(SQLiteDatabase db, Block block) {
        if(block.isDeleted())
        {
            deleteObject(db, block);
            block.dirty = false;
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uuid", block.uuid);
        values.put("type", Integer.valueOf(block.type.typeId));
         if(block.name != null)
            values.put("name", block.name);
        String subtitle = block.getOwner();
        if(subtitle != null)
            values.put("subtitle", subtitle);
        String thumbnail = block.getImageUrl();
        if(thumbnail != null)
            values.put("thumbnail", thumbnail);
        values.put("creator", block.userId);
        values.put("timesSprung", Integer.valueOf(block.sortOrder));
        values.put("originalTimesSprung", Integer.valueOf(block.version));
        values.put("created", Long.valueOf(block.timestamp));
        values.put("modified", Long.valueOf(block.lastModified));
        values.put("lat", Double.valueOf(block.latitude));
        values.put("lng", Double.valueOf(block.longitude));
        values.put("isPublic", Integer.valueOf(block.published ? 1 : 0));
        values.put("isAttachment", Integer.valueOf(block.isHiddenAttachment() ? 1 : 0));
        values.put("isSearchable", Integer.valueOf(block.editable ? 1 : 0));
        values.put("isActionDone", Integer.valueOf(block.isDone() ? 1 : 0));
        values.put("isFlagged", Integer.valueOf(block.isFlagged() ? 1 : 0));
        values.put("isComplete", Integer.valueOf(block.isComplete() ? 1 : 0));
        values.put("rating", Integer.valueOf(block.getPersonalRating()));
        String category = block.getDescription2();
        if(category != null)
            values.put("category", category);
        Date date1 = block.getCreatedDate();
        if(date1 != null)
            values.put("date1", Long.valueOf(date1.getTime()));
        else
            values.putNull("date1");
        Date date2 = block.getDueDate();
        if(date2 != null)
            values.put("date2", Long.valueOf(date2.getTime()));
        else
            values.putNull("date2");
        Date nextFire = block.getModifiedDate();
        if(nextFire != null)
            values.put("nextFireDate", Long.valueOf(nextFire.getTime()));
        else
            values.putNull("nextFireDate");
        values.put("itemCount", Integer.valueOf(block.getItemCount()));

        JSONObject object = DataStore.toJson(block);
        values.put("data", object.toString());
        // A block with no local id is looked up by uuid, so a block already stored updates its row
        // instead of adding a second one.
        if(block.localId == -1L)
            block.localId = findIdByUuid(db, block);
        if(block.localId == -1L){
            // replace returns the new row id, which becomes the block's local id before the index
            // writes below use it.
            block.localId = db.replace("object", "uuid", values);
        }
        else
            db.update("object", values, "uuid = ?", new String[] {block.uuid});

        // The tag rows are deleted and rewritten, while the workbook links are diffed. Both are
        // keyed by the local id, so they must follow the row write.
        indexTagRows(db, block, true);
        indexWorkbooks(db, block);
        block.dirty = false;
        cacheObject(block);
        BlockRef userBlock = QualatecApplication.getInstanceLegacy().getCurrentUser();
        // If the saved uuid equals userBlock.thumbnailUrl, userBlock.block is cleared; otherwise,
        // if it equals userBlock.blockUuid, userBlock.resolvedBlock is cleared.
        if (userBlock != null) {
            if (block.uuid.equals(userBlock.thumbnailUrl)) {
                userBlock.block = null;
            } else if (block.uuid.equals(userBlock.blockUuid)) {
                userBlock.resolvedBlock = null;
            }
        }
        savedCount++;
        EventBus.dispatch(new AnalyticsEvent("context", block.uuid, "subject", "spring.db.saved"));
    }
    /**
     * Both keys point at the same instance, so lookups by uuid or by id return one shared object.
     */
    private void cacheObject(Block block) {
        objectCache.put(block.uuid, block);
        objectCache.put(block.localId, block);
    }

    /**
     * Returns the stored id for the block's uuid, or -1 when no row exists.
     */
    private static long findIdByUuid(SQLiteDatabase db, Block block) {
        Cursor cursor = db.rawQuery("select id from object where uuid = ?", new String[]{
                block.uuid
        });
        try {
            if(!cursor.moveToNext()) {
                return -1L;
            }
            return cursor.getLong(0);
        }
        finally {
            cursor.close();
        }
    }

    /**
     * For COLLECTION_BASE blocks, rebuilds list_members with one row per item that has a block:
     * the list's local id, the item's local id and the member's local id. The full-text entry is
     * then rewritten for every block. Each step catches and logs its own errors, so a member
     * failure does not skip the text index.
     */
    static void reindexMembers(SQLiteDatabase db, Block block) {
        if(block.type == ContentType.COLLECTION_BASE) {
            try {
                Log.i(TAG, (new StringBuilder()).append("Reindexing members of list: ").append(block.name).toString());
                db.delete("list_members", "list = ?", new String[] {
                        Long.toString(block.localId)
                });
                if(block.getItemCount() > 0)
                {
                    List items = (List)block.getProperty("items");
                    for(Iterator iter = items.iterator(); iter.hasNext();) {
                        Block listItem = (Block)iter.next();
                        if(listItem != null) {
                            Block member = listItem.getBlock("block");
                            if(member != null) {
                                ContentValues values = new ContentValues();
                                values.put("list", Long.valueOf(block.localId));
                                values.put("listItem", Long.valueOf(listItem.localId));
                                values.put("block", Long.valueOf(member.localId));
                                db.insert("list_members", "list", values);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "Error indexing group "+block.uuid, e);
            }
        }
        try {
            indexFullText(db, block);
        } catch (Exception ex)
        {
            Log.e("Qualatec_Database", "Error indexing block "+block.uuid, ex);
        }
    }

    /**
     * Only named blocks of a known type that pass isEditable2 are indexed. The old entry is
     * removed first, and the new one uses the local id as docid, which is what deleteObject and
     * purgeDeleted match on.
     */
    static void indexFullText(SQLiteDatabase db, Block block) {
        if(!TextUtils.isEmpty(block.name) && ContentType.getAllTypes().contains(block.type) && block.isEditable2()) {
            if(block.localId != -1L)
                db.delete("full_text", "docid = ?", new String[] {String.valueOf(block.localId)});
            ContentValues cv = new ContentValues(5);
            cv.put("docid", Long.valueOf(block.localId));
            cv.put("uuid", block.uuid);
            cv.put("name", block.name);
            cv.put("content", block.toDisplayString());
            db.insert("full_text", "docid", cv);

        }
    }

    //runs the upgrade callbacks on a thread from the executor.
    private void runUpgradeTask(QualatecActivity activity, PairCallback dataCallback, ViewAction finishCallback, String msgTitle, String msgText) {
        runUpgradeTaskWithFilter(activity, dataCallback, finishCallback, msgTitle, msgText, null);
    }
    /**
     * A null filter leaves the task without a row filter. Because of the executor's single-thread
     * behavior, the task waits behind any task already queued.
     */
    private void runUpgradeTaskWithFilter(QualatecActivity activity, PairCallback dataCallback, ViewAction finishCallback, String msgTitle, String msgText, String filter) {
        executor.execute(new DatabaseUpgradeTask(this, filter, activity, msgTitle, msgText, dataCallback, finishCallback));
    }

    public void upgradeAll(QualatecActivity activity) {
        runUpgradeTask(activity, new SaveUserDataCallback(this), new ClearSavingFlagCallback(this), "Upgrading", "Upgrading Qualatec...");
    }
    public void indexTags(QualatecActivity activity) {
        runUpgradeTask(activity, new UpdateUserDataCallback(this), new ClearLoadingFlagCallback(this), "Upgrading", "Indexing tags...");
    }

    /**
     * Does nothing when the set is empty; otherwise its ContentType entries become an object.type
     * filter for the task.
     */
    public void upgradePending(QualatecActivity activity) {
        if(pendingUuids != null && pendingUuids.size() != 0) {
            runUpgradeTaskWithFilter(activity, new BlockUpdateListener(this), new CacheClearListener(this), "Upgrading", "Upgrading Qualatec...", typeFilter(pendingUuids));
        }
    }

    /**
     * Limits the task to rows that are attachments and not searchable, the same rows
     * removeHiddenWorkbookLinks unlinks.
     */
    public void cleanupAttachments(QualatecActivity activity) {
        runUpgradeTaskWithFilter(activity, new WorkbookSyncListener(this), new FlagResetListener(this), "Upgrading", "Upgrading Qualatec...", "isSearchable = 0 AND isAttachment = 1");
    }
    
    /**
     * Syncs this block's rows in block_to_workbook with its workbooks property. The condition
     * reads (known type AND isEditable2) OR a TRACK type. Example: stored links {A,B} and property
     * [B,C] delete A and insert C. A null property removes every link, and a value repeated in the
     * property is inserted once.
     */
    protected static void indexWorkbooks(SQLiteDatabase db, Block block) {
        if(ContentType.getAllTypes().contains(block.type) && block.isEditable2() || ContentType.TRACK.isSameType(block.type))
        {
            Set indices = new HashSet();
            List workbookIndices = (List)block.activeProps().get("workbooks");
            Cursor cursor = db.rawQuery("select workbook from block_to_workbook where block = ?", new String[]{
                    Long.toString(block.localId)
            });
            String index;
            try {
                while(cursor.moveToNext())
                {
                    index = cursor.getString(0);
                    if(workbookIndices == null || !workbookIndices.contains(index))
                        db.delete("block_to_workbook", "block == ? AND workbook == ?", new String[] {Long.toString(block.localId), index});
                    indices.add(index);
                }
            } finally {
                cursor.close();
            }

            if(workbookIndices != null) {
                Set missing = new HashSet();
                for(Iterator iter = workbookIndices.iterator(); iter.hasNext();){
                    index = (String)iter.next();
                    if(!indices.contains(index))
                        missing.add(index);

                }
                for(Iterator iter = missing.iterator(); iter.hasNext();){
                    index = (String)iter.next();
                    ContentValues values = new ContentValues();
                    values.put("block", Long.valueOf(block.localId));
                    values.put("workbook", index);
                    db.insert("block_to_workbook", "workbook", values);

                }
            }
        }
    }
    /**
     * With clear set, the block's tag rows are deleted first, so saving twice does not duplicate
     * them. Each row copies the block's type id. Errors are caught and logged, so the caller's
     * transaction still commits any rows written before the failure.
     */
    protected static void indexTagRows(SQLiteDatabase db, Block block, boolean clear) {
        try {
            if(clear)
                db.delete("tags", "block == ?", new String[] {Long.toString(block.localId)});
            for(Iterator iter = TagModel.getTags(block).iterator(); iter.hasNext();) {
                TagModel tag = (TagModel)iter.next();
                ContentValues values = new ContentValues();
                values.put("block", Long.valueOf(block.localId));
                values.put("type", Integer.valueOf(block.type.typeId));
                values.put("value", tag.name);
                db.insert("tags","tag", values);
            }
        } catch(Exception ex) {
            Log.e(TAG,"error indexing tags for block", ex);
        }
    }

    /**
     * For hidden attachments, deletes the local files named by the droidLocal properties. new
     * File(URI) needs a file URI, and any failure there is ignored. The row, cache entries and
     * full-text entry are then removed in that order.
     */
    public void deleteObject(SQLiteDatabase db, Block block) {
        String uuid = block.uuid;
        Log.i(TAG, (new StringBuilder()).append("Deleting uuid ").append(uuid).append(" from the database").toString());
        if(block.isHiddenAttachment()) {
            String tmp = block.getString("droidLocalFile");
            if(tmp != null) {
                try {
                    (new File(new URI(tmp))).delete();
                }
                catch(Exception ex) { }
            }
            String tmpImage = block.getString("droidLocalImage");
            if(tmpImage != null) {
                try {
                    (new File(new URI(tmpImage))).delete();
                }
                catch(Exception ex) { }
            }
            String tmpThumb = block.getString("droidLocalThumbnail");
            if(tmpThumb != null){
                try {
                    (new File(new URI(tmpThumb))).delete();
                }
                catch (Exception e) {

                }
            }
        }
        db.delete("object", "uuid = ?", new String[]{
                uuid
        });
        // findByUuid serves cached blocks first, so a deleted one must leave the cache too.
        objectCache.remove(uuid);
        objectCache.remove(block.localId);
        db.delete("full_text", "docid = ?", new String[] {
                String.valueOf(block.localId)
        });
        if(IdUtils.isTypeSix(block.uuid))
        {
            db.delete("block_to_alert", "block2 = ?", new String[] {
            block.uuid
            });
        }
        EventBus.dispatch(new AnalyticsEvent("context", uuid, "subject", "spring.db.delete"));
        deletedCount++;
    }

    /**
     * Deletes by uuid without needing a Block, evicting the cached id entry when the uuid entry is
     * found. The full-text entry is matched by uuid rather than docid.
     */
    public void deleteByUuid(SQLiteDatabase db, String uuid) {

        Log.i(TAG, (new StringBuilder()).append("Deleting uuid ").append(uuid).append(" from the database").toString());
        Block cached = (Block)objectCache.remove(uuid);
        if(cached != null)
            objectCache.remove(cached.localId);
        db.delete("object", "uuid = ?", new String[]{
                uuid
        });
        db.delete("full_text", "uuid = ?", new String[] {
                uuid
        });
        if(IdUtils.isTypeSix(uuid))
        {
            db.delete("block_to_alert", "block2 = ?", new String[] {
                    uuid
            });
        }
        EventBus.dispatch(new AnalyticsEvent("context", uuid, "subject", "spring.db.delete"));
        deletedCount++;
    }

    /**
     * Serializes every active property through JsonUtils; the result is stored in the data column.
     */
    private static JSONObject toJson(Block block) {
        JSONObject obj = new JSONObject();
        for(Iterator iter = block.activeProps().entrySet().iterator(); iter.hasNext();) {
            Map.Entry e = (Map.Entry)iter.next();
            Object val = e.getValue();
            JsonUtils.putValue(obj, (String)e.getKey(), JsonUtils.toJson(val));

        }
        return obj;
    }

    /**
     * Saves the thread's previous flag and restores it in finally, so a nested call leaves the
     * outer flag true. On Android a nested beginTransaction joins the outer one, and an exception
     * from record rolls it back before propagating to the caller.
     */
    public Object runInTransaction(DbRecord record) {
        boolean transacted = ((Boolean)transactionActive.get()).booleanValue();
        transactionActive.set(Boolean.valueOf(true));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Object obj;
        try {
            obj = record.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            transactionActive.set(Boolean.valueOf(transacted));
        }
        return obj;
    }

    public void clearCache() {
        objectCache.clear();
    }

    public void clearUpgradeFlag() {
        upgradeFlag = false;
    }

    public boolean isUpgradeFlagSet() {
        return upgradeFlag;
    }
    public boolean isLoadFlagSet() { return loadFlag;}

    public boolean isReindexNeeded() {
        return reindexNeeded;
    }

    public void clearReindexFlag() {
        reindexNeeded = false;
    }

    /**
     * Called by the version 6 upgrade: drops the cached blocks and counts and asks for the
     * workbook fix (isReindexNeeded) on the next launch.
     */
    void resetCaches() {
        refreshCaches();
        reindexNeeded = true;
    }

    /**
     * Drops the cached blocks and counts, so both are read again from the database.
     */
    public void refreshCaches() {
        clearCache();
        // countCache is guarded by this lock, the same one synchronized computeCounts holds.
        synchronized(this) {
            countCache.clear();
        }
    }

    /**
     * Removes the full-text entries left behind by deleted objects (a delete by a block without a
     * local id keeps its entry).
     */
    public void purgeDeleted() {
        dbHelper.getWritableDatabase().execSQL("DELETE FROM full_text WHERE docid NOT IN (SELECT id FROM object)");
    }
    public boolean isUpgradeRequested() { return upgradeRequested; }
    public boolean hasPendingUuids() {
        return pendingUuids != null  && pendingUuids.size() > 0;
    }

    /**
     * Tasks already queued still run, new submissions are rejected with
     * RejectedExecutionException, and the block cache is emptied at once.
     */
    public void shutdownExecutor() {
        executor.shutdown();
        clearCache();
    }

    public void reset() {
        clearCache();
        // The cache is emptied before the data is cleared.
        runInTransaction(new ClearDataTransaction(this));
    }

    static 
    {
        // Key order matches array positions. Example: ["move","u1","items","x",2] maps to cmd,
        // this, property, value and index.
        Map params = new HashMap();
        params.put("create", Arrays.asList(new String[] {
                "cmd", "type", "this"
        }));
        params.put("set", Arrays.asList(new String[] {
                "cmd", "this", "property", "value"
        }));
        params.put("add", Arrays.asList(new String[] {
                "cmd", "this", "property", "value"
        }));
        params.put("delete", Arrays.asList(new String[] {
                "cmd", "this"
        }));
        params.put("remove", Arrays.asList(new String[] {
                "cmd", "this", "property", "value"
        }));
        params.put("move", Arrays.asList(new String[] {
                "cmd", "this", "property", "value", "index"
        }));
        params.put("attach-photo", Arrays.asList(new String[] {
                "cmd", "this", "mimeType", "uri", "length"
        }));
        params.put("attach-file", Arrays.asList(new String[] {
                "cmd", "this", "mimeType", "uri", "length"
        }));
        // Wrapped so no caller can change the mapping at run time.
        commandParams = Collections.unmodifiableMap(params);
    }

}
