/*
 * Parses the block-types JSON string handed to accept and rebuilds the application's
 * blockMetadataByType map, with one BlockMetadataModel per top-level key whose value is a JSON
 * object.
 */
package com.qualatec;

import android.util.Log;

import com.qualatec.models.BlockMetadataModel;
import com.qualatec.util.ViewAction;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class BlockTypesParser
	implements ViewAction
{
	final QualatecApplication application;
	
    BlockTypesParser(QualatecApplication application)
    {
      this.application = application;
    }

	public final void accept(Object value)
	{
		String json = (String)value;
		try
		{
			// Field registration runs before the JSON is parsed, so it still happens when parsing
			// then fails.
			com.qualatec.util.BlockMetadataUtils.registerFields(this.application);
			JSONObject root = new JSONObject(json);
			// The map is cleared only after the root object parses, so a malformed string leaves
			// the earlier entries in place.
			this.application.blockMetadataByType.clear();
			Iterator<String> types = root.keys();
			while (types.hasNext())
			{
				String type = types.next();
				JSONObject model = root.optJSONObject(type);
				// optJSONObject returns null for a value that is not an object, such as a string
				// or an array, so that key is skipped.
				if (model != null)
				{
					com.qualatec.util.BlockMetadataUtils.applyFieldLayout(type, model);
					this.application.blockMetadataByType.put(type, new BlockMetadataModel(model));
				}
			}
		}
		catch (JSONException e)
		{
			Log.e("QualatecApplication", "couldn't parse block types json", e);
		}
	}

}
