/*
 * Base for models backed by one JSONObject that is parceled as its string form. Subclasses read
 * fields through tolerant getters that return empty values instead of throwing, and write through
 * setters that log and swallow JSON errors. Subclass constructors pass either a parsed object or a
 * Parcel; those that parcel extra data must write it after super.writeToParcel and read it after
 * super(in), in the same order.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.qualatec.util.json.JsonUtils;

public abstract class JSONModel implements Parcelable {

    private final ArrayList items = new ArrayList();

    protected JSONObject json;

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written; any subclass state must be appended after this call.
        dest.writeString(json.toString());
    }

    public JSONModel() {
        json = new JSONObject();
    }

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public String toString() {
        return json != null ? json.toString() : "";
    }

    /**
     * Malformed or unreadable JSON is logged and replaced by an empty object, so the model is
     * never left without json.
     */
    public JSONModel(Parcel in) {
        String data = in.readString();
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("Qualatec_JSONModel", "error parsing parcelable json", e);
            json = new JSONObject();
        }
    }

    public JSONModel(JSONObject aJson) {
        json = aJson;
    }

    public final JSONObject getJson() {
        return json;
    }

	/**
	 * A missing or non-array field returns a new empty array that is not attached to json, so
	 * adding to it does not change the model.
	 */
	protected JSONArray getArray(String fieldName) {
		JSONArray result = json.optJSONArray(fieldName);
		if (result != null) {
			return result;
		}

		return new JSONArray();
	}

	/**
	 * Like getArray, a missing field yields a detached empty object.
	 */
	protected final JSONObject getObject(String fieldName) {
		JSONObject result = json.optJSONObject(fieldName);
		if (result != null) {
			return result;
		}
		
		return new JSONObject();
	}

	protected final ArrayList getStringList(String fieldName) {
		JSONArray jstr = getArray(fieldName);
		return JsonUtils.toList(jstr);
	}

	/**
	 * JSON null reads as ""; other values are stringified, e.g. 42 becomes "42".
	 */
	protected String getString3(String fieldName) {
	   Object o = json.opt(fieldName);
	   return JSONObject.NULL.equals(o) ? "" : o.toString();
	}

    protected static String getStringFrom(JSONObject _json, String fieldName) {
        Object o = _json.opt(fieldName);
        return JSONObject.NULL.equals(o) ? "" : o.toString();
    }

    /**
     * A missing or non-numeric field reads as 0.
     */
    protected int getInt(String fieldName) {
		return json.optInt(fieldName);
	}

	protected final boolean getBoolean(String fieldName) {
		return json.optBoolean(fieldName);
	}

	protected final void setInt(String fieldName, int value) {
		try {
			json.put(fieldName, value);
		} catch (JSONException e) {
            Log.e("Qualatec_JSONModel", "setProperty()", e);
        }
	}

	/**
	 * org.json rejects NaN and infinite doubles with JSONException, which is logged here and
	 * leaves the field unchanged.
	 */
	protected final void setDouble(String fieldName, double value) {
		try {
			json.put(fieldName, value);
		} catch (JSONException e) {
            Log.e("Qualatec_JSONModel", "setProperty()", e);
        }
	}

	protected final void setBoolean(String fieldName, boolean value) {
		try {
			json.put(fieldName, value);
		} catch (JSONException e) {
            Log.e("Qualatec_JSONModel", "setProperty()", e);
        }
	}

	protected final void setObject(String fieldName, Object value) {
		try {
			json.put(fieldName, value);
		} catch (JSONException e) {
            Log.e("Qualatec_JSONModel", "setProperty()", e);
        }
	}

}
