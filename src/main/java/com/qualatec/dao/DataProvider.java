/*
 * Content provider that maps URIs under its authority onto block queries in a shared Database
 * instance. A UriMatcher turns each URI into an integer code, and query branches on that code. It
 * adds the last path segment (uuid, tag or workbook), SQL-escaped, to the caller's selection, or
 * replaces the selection for the fixed live-folder filters. For sorting it either passes the
 * caller's order through or defaults to newest created first. onCreate must run first: it
 * publishes the provider as a static singleton and creates the static Database that getDb hands to
 * other code. Insert, update and delete change nothing.
 */
package com.qualatec.dao;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.qualatec.model.Type;

public class DataProvider extends ContentProvider {
    /**
     * The columns are qualified with the object table name. This projection serves the block list,
     * single block, tag, workbook and full-search queries.
     */
    public static final String[] BLOCKS_PROJECTION = {
            "object.id",
            "object.uuid",
            "object.type",
            "object.name",
            "object.isComplete",
            "object.isActionDone",
            "object.subtitle",
            "object.thumbnail",
            "object.created",
            "object.modified",
            "object.originalTimesSprung",
            "object.date1",
            "object.date2",
            "object.nextFireDate",
            "object.category"
    };

    /**
     * The first entry holds two comma-joined expressions, so the select list gets both _id (from
     * docid) and the intent data id (from uuid). The suggestion text is the block name.
     */
    private static final String [] SUGGEST_PROJECTION = {
        "docid as _id, " + "uuid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
        "name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
    };

    /**
     * Live folders get only _id and name, with the id renamed to _id.
     */
    private static final String[] LIVE_FOLDER_PROJECTION = {
        "id as _id",
        "name as name"
    };

    /**
     * Match codes returned by URI_MATCHER. query has no branch for ALERTS or ALERT, so those URIs
     * reach its default branch and throw there. Only getType handles them.
     */
    private static final int BLOCKS = 1;

    private static final int BLOCK = 2;

    private static final int SUGGEST = 3;

    private static final int SEARCH = 4;

    private static final int LIVE_FOLDER_BLOCKS = 5;

    private static final int LIVE_FOLDER_BLOCKS_NOTES = 6;

    private static final int LIVE_FOLDER_BLOCKS_TASKS = 7;

    private static final int LIVE_FOLDER_BLOCKS_CHECKLISTS = 8;

    private static final int ALERTS = 9;

    private static final int ALERT = 10;

    private static final int BLOCKS_BY_TAG = 11;

    private static final int BLOCKS_BY_WORKBOOK = 12;

    public static final Uri SEARCH_URI = Uri.parse("content://com.springpartners.provider.Qualatec/search");

    private static final UriMatcher URI_MATCHER;

    /**
     * Static and shared, assigned only in onCreate. Before that, getDb returns null.
     */
    private static Database db;

    public static DataProvider singleton;

    static {
        // NO_MATCH is the code for URIs that match nothing, which makes getType and query throw.
        // In each pattern, "*" stands for exactly one path segment of any text.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGEST);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "search/*", SEARCH);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "blocks", BLOCKS);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "blocks/*", BLOCK);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "alerts", ALERTS);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "alerts/*", ALERT);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks", LIVE_FOLDER_BLOCKS);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks/tasks", LIVE_FOLDER_BLOCKS_TASKS);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks/notes", LIVE_FOLDER_BLOCKS_NOTES);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks/checklists", LIVE_FOLDER_BLOCKS_CHECKLISTS);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "tag/*", BLOCKS_BY_TAG);
        URI_MATCHER.addURI("com.springpartners.provider.Qualatec", "workbook/*", BLOCKS_BY_WORKBOOK);
    }

    /**
     * Deletes nothing and always reports 0 rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Only the alert and block list/item codes have MIME types. Every other URI, including the
        // search and live-folder ones, throws.
        switch (URI_MATCHER.match(uri)) {
            // Folder of Alerts
            case ALERTS:
                return "vnd.android.cursor.dir/vnd.qualatec.alert";
            // Single Alert
            case ALERT:
                return "vnd.android.cursor.item/vnd.qualatec.alert";
            // Folder of Blocks
            case BLOCKS:
                return "vnd.android.cursor.dir/vnd.qualatec.block";
            // Single Block
            case BLOCK:
                return "vnd.android.cursor.item/vnd.qualatec.block";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and always returns null instead of a new row URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        singleton = this;
        db = new Database(getContext());
        return true;
    }

    public static DataProvider get() {
        return singleton;
    }

    public static Database getDb() {
        return db;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Cursor cursor;

        switch (URI_MATCHER.match(uri)) {
        // List of Blocks
        case BLOCKS:
            // An empty or null sortOrder becomes "created DESC", so the newest blocks come first.
            cursor = db.getCursor(BLOCKS_PROJECTION, selection, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created DESC" : sortOrder);
            break;

        // One Block
        case BLOCK:
            String uuid = uri.getLastPathSegment();
            // The uuid is escaped with sqlEscapeString and then added to any caller selection with
            // AND. Example: the selection "type = 3" with the URI ".../blocks/abc" becomes "type =
            // 3 AND uuid = 'abc'". With no selection, the result is just "uuid = 'abc'".
            selection = TextUtils.isEmpty(selection) ? "uuid" + " = " + DatabaseUtils.sqlEscapeString(uuid) : selection + " AND " + "uuid" + " = " + DatabaseUtils.sqlEscapeString(uuid);
            cursor = db.getCursor(BLOCKS_PROJECTION, selection, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created DESC" : sortOrder);
            break;

        // Blocks with a given tag
        case BLOCKS_BY_TAG:
            String tag = uri.getLastPathSegment();
            // Database.and joins the escaped tag condition with the caller's selection, which may
            // be empty.
            selection = Database.and("tag" + "=" + DatabaseUtils.sqlEscapeString(tag), selection);
            cursor = db.getCursor(BLOCKS_PROJECTION, selection, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created DESC" : sortOrder);
            break;

        // Search suggestions
        case SUGGEST:
            String suggestion = uri.getLastPathSegment();
            // Only the last path segment is used as the suggestion text. The caller's selection,
            // arguments and sort order are ignored.
            cursor = db.suggest(SUGGEST_PROJECTION, suggestion);
            break;

        // Full search
        case SEARCH:
            String query = uri.getLastPathSegment();
            cursor = db.search(BLOCKS_PROJECTION, query);
            break;

        // Search cursor call to Live Folders
        case LIVE_FOLDER_BLOCKS:
            // Live-folder branches pass sortOrder exactly as given, with no "created DESC"
            // default.
            cursor = db.getCursor(LIVE_FOLDER_PROJECTION, selection, selectionArgs, sortOrder);
            break;
        case LIVE_FOLDER_BLOCKS_TASKS:
            // This replaces any selection from the caller. It keeps only rows of the Task type
            // whose isComplete column is 0.
            selection =
                "type" + " = " + Type.Task.id + " AND " + 
                "isComplete" + "=0";//not showing the completed Tasks
            cursor = db.getCursor(LIVE_FOLDER_PROJECTION, selection, selectionArgs, sortOrder);
            break;
        case LIVE_FOLDER_BLOCKS_CHECKLISTS:
            // This replaces the caller's selection with an OR of the four list type ids. Because
            // it is the whole clause, no parentheses are needed.
            selection = 
                "type" + " = " + Type.CheckList.id + " OR " +
                "type" + " = " + Type.PackingList.id + " OR " +
                "type" + " = " + Type.GeneralList.id + " OR " +
                "type" + " = " + Type.ShoppingList.id;
            cursor = db.getCursor(LIVE_FOLDER_PROJECTION, selection, selectionArgs, sortOrder);
            break;
        case LIVE_FOLDER_BLOCKS_NOTES:
            selection = "type" + " = " + Type.Note.id;
            cursor = db.getCursor(LIVE_FOLDER_PROJECTION, selection, selectionArgs, sortOrder);
            break;
        case BLOCKS_BY_WORKBOOK:
            String workbook = uri.getLastPathSegment();
            // Same pattern as the tag branch, but it matches on the workbook column.
            selection = Database.and("workbook" + "=" + DatabaseUtils.sqlEscapeString(workbook), selection);
            cursor = db.getCursor(BLOCKS_PROJECTION, selection, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created DESC" : sortOrder);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates nothing and always reports 0 rows.
        return 0;
    }

}
