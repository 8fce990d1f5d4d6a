/*
 * Applies one server JSON object to the local database inside a transaction. A deleted object
 * removes its row by uuid; otherwise the object and its nested children are parsed and saved
 * together, and the callback's counters are updated.
 */
package com.qualatec.rpc;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DbRecord;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.collect.ArrayBackedList;
import com.qualatec.util.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

final class ItemSaveTransaction extends DbRecord {
	final JsonSaveCallback parent;
	final JSONObject object;

	ItemSaveTransaction(final JsonSaveCallback parent, final JSONObject object) {
		super();
		this.parent = parent;
		this.object = object;
	}

	@Override
	public final Object execute(SQLiteDatabase db) {
		final QualatecRpc2 owner = this.parent.owner;
		if (QualatecRpc2.isDeleted(this.object)) {
			final String uuidJson = JsonUtils.parseUuid(JsonUtils.getString(this.object, "uuid"));
			DataProvider.getDbHelper().deleteByUuid(db, uuidJson);
		} else {
			// With local false, children are referenced by uuid, and each child also lands in this
			// list ahead of its parent.
			final ArrayList<Block> blocks = new ArrayList();
			owner.parseModel(this.object, blocks, false);
			DataProvider.getDbHelper().saveAll(db, blocks);
			
			// Every block in the list, child or parent, counts as processed when it is editable
			// and of a listed type. savedCount rises once per object in either branch.
			final ArrayBackedList allowedTypes = ContentType.getAllTypes();
			for (Block b : blocks) {
				if (b.isEditable2() && allowedTypes.contains(b.type))
					this.parent.processedCount.incrementAndGet();
			}
		}
		this.parent.savedCount.incrementAndGet();
		
		return null;
	}

}
