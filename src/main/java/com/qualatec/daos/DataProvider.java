/*
 * Serves the local block store to other components as a read-only content provider. A static
 * UriMatcher maps each URI path to an integer code. query switches on that code to build the
 * selection, projection and sort order, then hands the read to the DataStore created in onCreate.
 * onCreate must run before query or getDbHelper, because it sets the static instance and dbHelper
 * they use. getType answers only for the block and alert paths, while insert, delete and update
 * change nothing and return null or 0.
 */
package com.qualatec.daos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.qualatec.models.block.ContentType;

public class DataProvider extends ContentProvider {
    /**
     * Set in onCreate so other code can reach the provider; it is null until the system creates
     * the provider.
     */
    public static DataProvider instance;
    /**
     * Shared by every query and by getDbHelper; it is null until onCreate has run.
     */
    private static DataStore dbHelper;
    // Column aliases required by the search suggestion API
    public static final String[] searchSuggestProjection = new String[] {
            "docid as _id, uuid AS suggest_intent_data_id",
            "name AS suggest_text_1"
    };
    /**
     * Aliases id as _id, the column name Android cursor adapters require, for the widget and
     * live-folder paths.
     */
    private static final String[] widgetProjection = new String[] {
            "id as _id",
            "name as name"
    };
    public static final Uri searchUri = Uri.parse("content://com.springpartners.provider.Qualatec/search");
    /**
     * Full-object columns, qualified with the object table name. Used by the blocks, single block,
     * tag, workbook and full-text search paths.
     */
    public static final String[] objectProjection = new String[] {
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
     * Match codes only need to be distinct. ALERTS and ALERT_ID are used by getType alone.
     */
    private static final int SEARCH_ALL = 4;
    private static final int SEARCH_SUGGEST = 3;
    private static final int OBJECTS = 1;
    private static final int OBJECT_ID = 2;
    private static final int ALERTS = 9;
    private static final int ALERT_ID = 10;
    private static final int TASKS = 7;
    private static final int NOTES = 6;
    private static final int CHECKLISTS = 8;
    private static final int WIDGET = 5;
    private static final int TAG = 11;
    private static final int WORKBOOK = 12;
    private static final UriMatcher uriMatcher;

    static {
        // With NO_MATCH (-1) as the root, any unregistered URI matches -1 and falls to the default
        // branch, which throws.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // to query suggestions:
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "search_suggest_query", SEARCH_SUGGEST);
        // "*" matches one path segment of any text. The bare "search_suggest_query" path above
        // also maps here, and then getLastPathSegment yields "search_suggest_query" itself as the
        // query text.
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "search_suggest_query/*", SEARCH_SUGGEST);
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "search/*", SEARCH_ALL);
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "blocks", OBJECTS);
        // For example, ".../blocks/abc" matches OBJECT_ID and its last segment "abc" becomes the
        // uuid filter in query.
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "blocks/*", OBJECT_ID);

        uriMatcher.addURI("com.springpartners.provider.Qualatec", "alerts", ALERTS);
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "alerts/*", ALERT_ID);

        uriMatcher.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks", WIDGET);
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks/tasks", TASKS);
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks/notes", NOTES);
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "live_folders/blocks/checklists", CHECKLISTS);

        uriMatcher.addURI("com.springpartners.provider.Qualatec", "tag/*", TAG);
        uriMatcher.addURI("com.springpartners.provider.Qualatec", "workbook/*", WORKBOOK);
    }

    @Override
    public boolean onCreate() {
        instance = this;
        dbHelper = new DataStore(getContext());
        return true;
    }

    public static DataStore getDbHelper() {
        return dbHelper;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case OBJECTS:
                // Sorts newest first when the caller passes a null or empty sortOrder. The tag,
                // single-block and workbook cases use the same default.
                cursor = dbHelper.buildObjectCursor(objectProjection, selection, selectionArgs,
                        TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
                break;
            case OBJECT_ID:
                // Adding the ID to the original query
                String uuid = uri.getLastPathSegment();
                // The escaped uuid is ANDed onto the caller's selection. For example, selection
                // "isComplete=0" with ".../blocks/abc" gives "isComplete=0 AND uuid = 'abc'".
                // sqlEscapeString quotes the value and doubles any embedded single quote.
                if (TextUtils.isEmpty(selection)) {
                    selection = "uuid = " + DatabaseUtils.sqlEscapeString(uuid) ;
                } else {
                    selection += " AND uuid = " + DatabaseUtils.sqlEscapeString(uuid);
                }
                cursor = dbHelper.buildObjectCursor(objectProjection, selection, selectionArgs,
                        TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
                break;
            case TAG:
                uuid = uri.getLastPathSegment();
                // The tag filter is combined with any caller selection through
                // DataStore.andClause, with the tag segment escaped the same way as the uuid.
                selection = DataStore.andClause(
                        "tag=" + DatabaseUtils.sqlEscapeString(uuid),
                        selection);
                cursor = dbHelper.buildObjectCursor(objectProjection, selection, selectionArgs,
                        TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
                break;
            case SEARCH_SUGGEST:
                String query = uri.getLastPathSegment();
                // Uses the suggestion projection so rows carry the _id, suggest_text_1 and
                // suggest_intent_data_id columns the search suggestion API reads.
                cursor = dbHelper.queryFullText(searchSuggestProjection, query);
                break;
            case SEARCH_ALL:
                query = uri.getLastPathSegment();
                cursor = dbHelper.searchFullText(objectProjection, query);
                break;
            case WIDGET:
                // The widget path passes the caller's selection and sort order through unchanged,
                // with no default sort.
                cursor = dbHelper.buildObjectCursor(widgetProjection, selection, selectionArgs, sortOrder);
                break;
            case TASKS:
                // This case replaces any caller selection with a fixed filter of the basic-list
                // type id AND isComplete=0. selectionArgs are still passed through.
                cursor = dbHelper.buildObjectCursor(widgetProjection,
                        "type = " + ContentType.BASIC_LIST.typeId +
                                " AND isComplete=0",
                        selectionArgs, sortOrder
                );
                break;
            case NOTES:
                cursor = dbHelper.buildObjectCursor(widgetProjection,
                        "type = " + ContentType.DATE_CONTEXT.typeId,
                        selectionArgs, sortOrder
                );
                break;
            case CHECKLISTS:
                // The two checklist type ids are ORed. Because this is the whole selection, no
                // parentheses are needed.
                cursor = dbHelper.buildObjectCursor(widgetProjection,
                        "type = " + ContentType.BASIC_CHECK_LIST.typeId +
                                " OR type = " + ContentType.CHECK_LIST.typeId,
                        selectionArgs, sortOrder
                );
                break;
            case WORKBOOK:
                uuid = uri.getLastPathSegment();
                selection = DataStore.andClause(
                        "workbook=" + DatabaseUtils.sqlEscapeString(uuid),
                        selection);
                cursor = dbHelper.buildObjectCursor(objectProjection, selection, selectionArgs,
                        TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
                break;
            default:
                // Also reached for the registered alert paths, since query has no case for them.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the returned cursor are told when ContentResolver.notifyChange is sent for
        // this URI or a path beneath it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only the alert and block codes have MIME types. Search, tag, workbook and widget URIs
        // throw here even though query accepts them.
        switch (uriMatcher.match(uri)) {
            case ALERTS:
                return "vnd.android.cursor.dir/vnd.qualatec.alert";
            case ALERT_ID:
                return "vnd.android.cursor.item/vnd.qualatec.alert";
            case OBJECT_ID:
                return "vnd.android.cursor.item/vnd.qualatec.block";
            case OBJECTS:
                return "vnd.android.cursor.dir/vnd.qualatec.block";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Ignores the values and reports no inserted row; writes go through Transaction and
        // DataStore instead.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
