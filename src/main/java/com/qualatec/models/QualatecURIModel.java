/*
 * Pairs a JSON description of a link target with the Uri it came from. Getters expose the optional
 * nested user, notebook and block as new preview models that share the nested JSONObject, plus
 * flags for explore, home, category and tag. The Uri string is parceled after the JSON and also
 * becomes the local title of the returned notebook.
 */
package com.qualatec.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class QualatecURIModel extends JSONModel {
	
	private Uri uri;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null uri is written as "", so after a round trip the model holds a Uri parsed from the
        // empty string rather than null.
        dest.writeString(getUriString());
    }

    public QualatecURIModel(JSONObject json, Uri uri) {
		super(json);
		this.uri = uri;
	}

    public QualatecURIModel(Parcel in) {
        super(in);
        uri = Uri.parse(in.readString());
    }

    public static final Parcelable.Creator CREATOR = new QualatecURIModelCreator();

	public final UserPreviewModel getUser() {
		JSONObject jobj = json.optJSONObject("user");
		return (jobj != null) ? new UserPreviewModel(jobj) : null;
	}
	
	/**
	 * Each call builds a fresh wrapper whose local title is the Uri string, or "" without a uri.
	 */
	public final NotebookPreviewModel getNotebook() {
		JSONObject jobj = json.optJSONObject("notebook");
		NotebookPreviewModel notebook = null;
		if (jobj != null) {
			notebook = new NotebookPreviewModel(jobj);
			notebook.setLocalTitle(getUriString());
		}
		return notebook;
	}	
	
	/**
	 * The returned preview is marked selected before it is handed out.
	 */
	public final BlockPreviewModel getBlock() {
		JSONObject jobj = json.optJSONObject("block");
		BlockPreviewModel block = null;
		if (jobj != null) {
			block = new BlockPreviewModel(jobj);
			block.markSelected(true);
		}
		return block;
	}
		
	public final boolean isExplore() {
		return json.optBoolean("isExplore", false);
	}
	
	public final boolean hasCategory() {
		return json.has("category");
	}
	
	public final String getCategory() {
		return json.optString("category");
	}
	
	public final boolean hasTag() {
		return json.has("tag");
	}	
	
	public final String getTag() {
		return json.optString("tag");
	}

	public final boolean isHome() {
		return json.optBoolean("isHome", false);
	}

	private String getUriString() {
		return uri != null ? uri.toString() : "";
	}
}
