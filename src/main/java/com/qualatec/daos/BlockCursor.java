/*
 * Wraps a query cursor over the object table and turns rows into Block objects. readBlock builds a
 * Block straight from the columns, while getBlock loads it again through the DataStore by uuid.
 * Columns missing from the projection are treated as null, so a narrow projection still works and
 * leaves those fields unset. moveToPosition can remap positions so one row appears moved from one
 * place to another without changing the query.
 */
package com.qualatec.daos;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.qualatec.QualatecApplication;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlockCursor extends CursorWrapper {

	/**
	 * Both ends are -1 until setMoveRange is called; -1 for fromPosition turns the remapping off.
	 */
	private int fromPosition = -1;

	private int toPosition = -1;

	private DataStore dao;

	public BlockCursor(DataStore dao, Cursor cursor) {
		super(cursor);
		this.dao = dao;
	}

	/**
	 * This issues a new lookup by uuid and does not read the row's other columns; a null uuid is
	 * passed through as it is.
	 */
	public final Block getBlock() {
		return dao.findByUuid(getUuid());
	}

	/**
	 * Fields whose columns are null or missing keep the defaults that createItem gave them, except
	 * name, which is set to null, and timestamp, which is set to -1.
	 */
	public final Block readBlock() {

        ContentType type;
        if(!isNull(getTypeColumnIndex())) {
            type = ContentType.fromId(getInt(getTypeColumnIndex()));
        } else {
            type = ContentType.OBJECT;
        }

        // unknown types fall back to OBJECT, as fromId does
        Block b = type.createItem();

        // The id column is read without a null check; getColumnIndex returns -1 if it is absent.
        b.localId = getInt(getColumnIndex("id"));

        b.uuid = getUuid();

        b.name = !isNull(getNameColumnIndex()) ? getString(getNameColumnIndex()) : null;

		int creatorCol = getColumnIndex("creator");

		if(!isNull(creatorCol)) {
			b.userId = getString(creatorCol);
		}

		int sortCol = getColumnIndex("timesSprung");

		if(!isNull(sortCol)) {
			b.sortOrder = getInt(sortCol);
		}

		int verCol = getColumnIndex("originalTimesSprung");
		if(!isNull(verCol)) {
			b.version = getInt(verCol);
		}

        b.timestamp = !isNull(getCreatedColumnIndex()) ? getLong(getCreatedColumnIndex()) : -1;

        long mod = getModified();

        if(mod != -1) {
			b.lastModified = mod;
		}

		int pubCol = getColumnIndex("isPublic");
		if(!isNull(pubCol)) {
			b.published = getInt(pubCol) == 1;
		}

		int searchCol = getColumnIndex("isSearchable");

		if(!isNull(searchCol)) {
			// The isSearchable column is stored into editable, and 1 means true.
			b.editable = getInt(searchCol) == 1;
		}

		int dataCol = getColumnIndex("data");
		if(!isNull(dataCol)) {
          // data holds a JSON object; each top-level key goes into serverProps after
          // JsonUtils.fromJson converts its value, e.g. {"a":1} becomes serverProps.put("a",
          // fromJson(1)).
          String json = getString(dataCol);
          try {
              JSONObject data = new JSONObject(json);
              JSONArray names = data.names();
              if(names != null) {
    			  for(int i = 0; i < names.length(); i++) {
                      String key = names.optString(i);
                      Object val = data.opt(key);
                      b.serverProps.put(key, JsonUtils.fromJson(val));
    			  }
    		  }

          } catch(JSONException e) {
              // Malformed JSON in the data column is rethrown as an unchecked exception, so one
              // bad row stops readBlock.
              throw new RuntimeException(e);
          }
		}

        return b;
	}

	/**
	 * Pass -1 as fromPosition2 to go back to plain positions.
	 */
	public final void setMoveRange(int fromPosition2, int toPosition2) {
		this.fromPosition = fromPosition2;
		this.toPosition = toPosition2;
	}

  	/**
  	 * With from=2 and to=5, position 5 reads row 2 and positions 2, 3 and 4 read rows 3, 4 and 5.
  	 * With from=5 and to=2, position 2 reads row 5 and positions 3, 4 and 5 read rows 2, 3 and 4.
  	 * Every other position reads its own row.
  	 */
  	public final boolean moveToPosition(int position) {

	    if(this.fromPosition != -1) {

			if(position == this.toPosition) {
				return super.moveToPosition(this.fromPosition);
			}

			if(this.fromPosition < this.toPosition) {
				if(position >= this.fromPosition && position < this.toPosition) {
					return super.moveToPosition(position + 1);
				}
			}

			if(this.toPosition < this.fromPosition) {
				if(position > this.toPosition && position <= this.fromPosition) {
					return super.moveToPosition(position - 1);
				}
			}

		}

		boolean res = super.moveToPosition(position);
		return res;

	}

	/**
	 * When no user is logged in, the query is not run again and false is returned.
	 */
	public final boolean requery() {

		if(!QualatecApplication.isAppLoggedIn()) {
			return false;
		}

		return super.requery();
	}

	/**
	 * Column index -1, which getColumnIndex returns for a missing column, counts as null instead
	 * of being passed to the wrapped cursor.
	 */
	public final boolean isNull(int col) {
		return col == -1 ? true : super.isNull(col);
	}

	private int uuidColumn = -1;

	public final String getUuid() {
		return !isNull(getUuidColumnIndex()) ? getString(getUuidColumnIndex()) : null;
	}

	/**
	 * The index is cached after the first lookup; a missing column stays at -1, so it is looked up
	 * again on each call.
	 */
	private int getUuidColumnIndex() {
		if(uuidColumn == -1) {
			uuidColumn = getColumnIndex("uuid");
		}
		return uuidColumn;
	}

	/**
	 * Returns -1 for a null or missing modified column, and readBlock then leaves lastModified as
	 * it was.
	 */
	public final long getModified() {
		int col = getColumnIndex("modified");
        return !isNull(col) ? getLong(col) : -1;
    }

	private int typeColumn = -1;

	private int getTypeColumnIndex() {
		if(typeColumn == -1) {
			typeColumn = getColumnIndex("type");
		}
		return typeColumn;
	}

	private int nameColumn = -1;

	private int getNameColumnIndex() {
		if(nameColumn == -1) {
			nameColumn = getColumnIndex("name");
		}
		return nameColumn;
	}

	private int createdColumn = -1;

	private int getCreatedColumnIndex() {
		if(createdColumn == -1) {
			createdColumn = getColumnIndex("created");
		}
		return createdColumn;
	}

}
