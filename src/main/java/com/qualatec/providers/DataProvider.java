/*
 * Read-only content provider that answers block, search, suggestion and live-folder queries from a
 * shared BlockDatabase. onCreate sets the static instance, database and URI matcher, so these
 * statics stay unset until the system has created the provider. Each URI is registered under its
 * UriType's ordinal. matchType turns the matched code back into the enum by indexing the enum's
 * values, and query and getType switch on the result. Every cursor returned by query is registered
 * for change notification on the URI it was queried with.
 */
package com.qualatec.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.qualatec.MiscResIds;
import com.qualatec.db.BlockDatabase;
import com.qualatec.models.blocks.ItemType;

public class DataProvider extends ContentProvider {
	/**
	 * Live-folder queries alias id to _id because Android cursor adapters look for an _id column.
	 */
	private static final String[] liveFolderProjection = {
		"id as _id",
		"name as name"
	};

	public static final String[] blockProjection = new String[] {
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
            "object.category",
	};

    /**
     * Columns for search suggestions: docid becomes _id, uuid becomes the intent data id, and name
     * becomes the first line of text shown.
     */
    public static final String[] suggestProjection = new String[] {
		"docid as _id, uuid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
		"name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1
	};
	
    /**
     * URI matchers for incoming URIs
     */
    private static UriMatcher uriMatcher;
    
    /**
     * Static, so other classes can reach the database through getDatabase without a provider
     * reference. It is null until onCreate runs.
     */
    private static BlockDatabase database;

    public static DataProvider instance;
    
    @Override
    public boolean onCreate() {
    	instance = this;
    	database = new BlockDatabase(getContext());

		String authority = getContext().getString(MiscResIds.content_provider_authority_data);
		
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The match code is the UriType ordinal, so reordering UriType constants changes every
        // code registered here and must stay consistent with matchType.
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_alerts), UriType.ALERTS.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_alerts) + "/*", UriType.ALERT.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_blocks), UriType.BLOCKS.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_blocks) + "/*", UriType.BLOCK.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_live_folders_blocks), UriType.LIVE_FOLDER_BLOCKS.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_live_folders_blocks_checklists), UriType.LIVE_FOLDER_BLOCKS_CHECKLISTS.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_live_folders_blocks_notes), UriType.LIVE_FOLDER_BLOCKS_NOTES.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_live_folders_blocks_tasks), UriType.LIVE_FOLDER_BLOCKS_TASKS.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_search) + "/*", UriType.SEARCH.ordinal());
        // Suggestions are registered both with and without a trailing query segment; both forms
        // map to SUGGEST.
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, UriType.SUGGEST.ordinal());
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", UriType.SUGGEST.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_tag) + "/*", UriType.BLOCKS_BY_TAG.ordinal());
        uriMatcher.addURI(authority, getContext().getString(MiscResIds.content_provider_path_workbook) + "/*", UriType.BLOCKS_BY_WORKBOOK.ordinal());
        
        return true;
    }
    
    public static BlockDatabase getDatabase() {
    	return database;
    }
    
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor ret = null;
		
		switch (matchType(uri)) {
			case BLOCKS:
				
				// The exact selection text "unfiled=true" is treated as a command and routed to
				// queryUnfiled. selectionArgs are ignored in that case, and any other selection is
				// passed through to the normal query.
				if (TextUtils.equals(selection, "unfiled=true")) {
					ret = database.queryUnfiled(sortOrder);
				} else {
					// With no sort order given, block lists default to "created desc", so the
					// newest blocks come first.
					ret = database.query(blockProjection, selection, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
				}
				break;
			
			case BLOCK:
				// The uuid is the last path segment. It is quoted with sqlEscapeString and ANDed
				// after any caller selection, so the caller's conditions narrow the single-block
				// lookup.
				String uuid = uri.getLastPathSegment();
				String where;
				if (TextUtils.isEmpty(selection)) {
					where = "uuid = " + DatabaseUtils.sqlEscapeString(uuid);
				} else {
					where = selection + " AND uuid = " + DatabaseUtils.sqlEscapeString(uuid);
				}
				
				ret = database.query(blockProjection, where, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
				break;
			
			case SEARCH: {
				// The search text is the last path segment, passed to the database's search with
				// the block columns; the caller's selection and sort are not used.
				String query = uri.getLastPathSegment();
				ret = database.search(blockProjection, query);
				break;
			}

            case SUGGEST: {
				String query = uri.getLastPathSegment();
				ret = database.suggest(suggestProjection, query);
				break;
			}
			
			case LIVE_FOLDER_BLOCKS:
				ret = database.query(liveFolderProjection, selection, selectionArgs, sortOrder);
				break;
			
			case LIVE_FOLDER_BLOCKS_NOTES:
				ItemType type = ItemType.NOTE;
				
				// Live-folder filters replace the caller's selection entirely instead of combining
				// with it, while the caller's selectionArgs and sort are still passed on.
				selection = "type = " + type.code;
				ret = database.query(liveFolderProjection, selection, selectionArgs, sortOrder);
				break;
			
			case LIVE_FOLDER_BLOCKS_TASKS:
				// Tasks are limited to those not yet complete.
				selection = "type = " + ItemType.TASK.code + " AND isComplete=0";
				ret = database.query(liveFolderProjection, selection, selectionArgs, sortOrder);
				break;
			
			case LIVE_FOLDER_BLOCKS_CHECKLISTS:
				// Checklists and lists are shown together in one folder.
				selection = "type = " + ItemType.CHECKLIST.code + " OR type = " + ItemType.LIST.code;
				ret = database.query(liveFolderProjection, selection, selectionArgs, sortOrder);
				break;
			
			case BLOCKS_BY_TAG: {
				String tag = uri.getLastPathSegment();
				
				// Unlike the live-folder cases, the tag condition is combined with the caller's
				// selection through BlockDatabase.and, and the tag is escaped inline.
				selection = BlockDatabase.and("tag=" + DatabaseUtils.sqlEscapeString(tag), selection);
				ret = database.query(blockProjection, selection, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
				break;
			}
			
			case BLOCKS_BY_WORKBOOK: {
				String workbook = uri.getLastPathSegment();
				
				selection = BlockDatabase.and("workbook=" + DatabaseUtils.sqlEscapeString(workbook), selection);
				ret = database.query(blockProjection, selection, selectionArgs, TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder);
				break;
			}

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Registering the request URI lets observers of that URI see changes through the cursor.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// Only the two block and two alert URI types have MIME types. Every other matched type,
		// including search and live folders, falls to default and throws.
		String ret = null;
		
		switch (matchType(uri)) {
			case BLOCKS:
				ret = "vnd.android.cursor.dir/vnd.qualatec.block";
				break;
			
			case ALERTS:
				ret = "vnd.android.cursor.dir/vnd.qualatec.alert";
				break;
			
			case ALERT:
				ret = "vnd.android.cursor.item/vnd.qualatec.alert";
				break;
			
			case BLOCK:
				ret = "vnd.android.cursor.item/vnd.qualatec.block";
				break;
			
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts are not stored: this returns null, and delete and update below return 0 rows.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

    /**
     * Turns the matcher's int code back into a UriType by using it as an index into values(),
     * which works only because onCreate registered each URI with its ordinal. Codes at or above
     * the number of constants map to NO_MATCH.
     */
    private UriType matchType(Uri uri) {
        UriType ret = UriType.NO_MATCH;
        
        final int uriType = uriMatcher.match(uri);
        final UriType[] allUris = UriType.values();
        if (uriType < allUris.length) {
            ret = allUris[uriType];
        }
        
        return ret;
    }
}
