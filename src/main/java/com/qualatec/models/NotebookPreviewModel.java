/*
 * Wraps a notebook preview JSON object and reads its fields, looking under a nested "properties"
 * object when one exists. getString3, getInt and getArray are overridden to read from
 * getProperties(), so the theme, accent, block-count, category and image helpers see nested
 * fields, while uuid, creator, name and type read the top level. A local title kept outside the
 * JSON travels in the Parcel after the JSON string and feeds getDisplayName. The category title is
 * resolved through the application's sync registry.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.json.JsonUtils;
import com.qualatec.util.UiUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotebookPreviewModel extends JSONModel {

	/**
	 * Not part of json; set from outside, e.g. by QualatecURIModel.getNotebook, and read only by
	 * getDisplayName.
	 */
	private String localTitle;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the JSON string so the Parcel constructor reads it second; a null title is
        // written as "", so it comes back as "" rather than null.
        dest.writeString(TextUtils.isEmpty(localTitle) ? "" : localTitle);
    }

    public NotebookPreviewModel(JSONObject json) {
		super(json);
	}
	
	public NotebookPreviewModel(Parcel in) {
		super(in);
        localTitle = in.readString();
	}

    public static final Parcelable.Creator CREATOR = new NotebookPreviewModelCreator();

	public final String getUuid() {
		String val = JsonUtils.getUuid(json, "uuid");
		return val;
	}
	
	public final String getCreator() {
		String val = JsonUtils.getUuid(json, "creator");
		return val;
	}	
	
	public final String getCreatorUsername() {
		return JsonUtils.getString(json, "creatorUsername");
	}	

	public final String getName() {
		return JsonUtils.getString(json, "name");
	}

	/**
	 * Reads top-level /collab/members_metadata first and falls back to /collab/members inside the
	 * properties only when the first array is empty. Each object entry gives its username, or else
	 * its properties' /member/username. Non-object entries are skipped, but an object carrying
	 * neither name adds "".
	 */
	public final List getMemberNames() {
		List names = new ArrayList();
		JSONObject jobj;
		JSONArray jarr = JsonUtils.getJsonArray(json, "/collab/members_metadata");

		if (jarr.length() == 0) {
			jarr = JsonUtils.getJsonArray(getProperties(), "/collab/members");
		}

		for (int i=0; i < jarr.length(); i++) {
			jobj = jarr.optJSONObject(i);
			String username = "";
			if (jobj != null) {
				username = jobj.optString("username");
				if (TextUtils.isEmpty(username)) {
					JSONObject props = jobj.optJSONObject("properties");
					if (props != null) {
						username = props.optString("/member/username");
					}
				}
				names.add(username);
			}
		}
		return names;
	}

	public final ContentType getType() {
		return JsonUtils.getType(json, "type");
	}

	// Fields may be nested under "properties"; otherwise the top-level object holds them.
	public final JSONObject getProperties() {
		return json.has("properties") ? JsonUtils.getJsonObject(json, "properties") : json;
	}

	@Override
	public final String getString3(String fieldName) {
		return getProperties().optString(fieldName);
	}
	
	@Override
	public final int getInt(String fieldName) {
		return getProperties().optInt(fieldName);
	}
	
	@Override
	public final JSONArray getArray(String fieldName) {
		JSONArray jarr;
		try {
			// getJSONArray throws when the field is missing or not an array; both cases return a
			// fresh empty array.
			jarr = getProperties().getJSONArray(fieldName);
		} catch (Exception ex) {
			jarr = new JSONArray();
		}
		return jarr;

	}

    public final List getRecentImages2() {
        final List list = new LinkedList();
        // Non-string entries are logged and skipped, so the list can be shorter than the array.
        final JSONArray arr = getArray("/workbook/most_recent_images");

        for( int i = 0 ; i < arr.length(); i++ ) {
            try {
                list.add((String)arr.get(i));
            } catch( Exception exc ) {
                Log.e("NotebookPreviewModel", "getRecentImages(): Non-string object at index " + i );
            }
        }

        return list;
    }

	public final String getTheme() {
		return getString3("theme");
	}

	/**
	 * The theme helpers pass the same "theme" value to different UiUtils lookups for order,
	 * pattern and text color.
	 */
	public final int getThemeColor() {
		String val = getString3("theme");
		return UiUtils.getThemeOrder(val);
	}

	public final String getThemeName() {
		String val = getString3("theme");
		return UiUtils.getThemePattern(val);
	}

	public final int getThemeStyle() {
		String val = getString3("theme");
		return UiUtils.getThemeTextColor(val);
	}

	public final String getAccent() {
		return getString3("accent");
	}

	public final int getAccentColor() {
		String val = getString3("accent");
		return UiUtils.getThemeAccentColor(val);
	}

	public final int getBlockCount() {
		return getInt("/workbook/block_count");
	}

	public final String getCategoryTitle() {
		String category = getString3("/workbook/category");
		if (!TextUtils.isEmpty(category)) {
			// An empty category, a registry miss or an entry without "title" all give "".
			JSONObject cat = QualatecApplication.getInstanceLegacy().getSyncRegistry().getItemByKey(category);
			if (cat != null) {
				return cat.optString("title");
			}
		}
		return "";
	}	

	public final boolean isPublished() {
		// True for a boolean true or for the exact string "published-public".
		return (getProperties().optBoolean("/meta/published")
			|| "published-public".equals(getProperties().optString("/meta/published")));
	}	

	public final List getTags() {
		return JsonUtils.toList(getProperties().optJSONArray("tags"));
	}		

	public final void setLocalTitle(String localTitle) {
		this.localTitle = localTitle;
	}

	public final String getDisplayName() {
		// Example: a published notebook gives its uuid; an unpublished one with local title "x"
		// gives "x"; an unpublished one without a local title gives the uuid.
		return (isPublished() || TextUtils.isEmpty(localTitle)) ? getUuid() : localTitle;
	}
}
