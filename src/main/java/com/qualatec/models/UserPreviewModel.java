/*
 * Read-only view of a user preview JSON object exposing uuid, username and profile counts such as
 * followers and public blocks.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.qualatec.util.json.JsonUtils;

public class UserPreviewModel extends JSONModel {

	public UserPreviewModel(JSONObject json) {
		super(json);
	}
	
	public UserPreviewModel(Parcel in) {
		super(in);
	}

    public static final Parcelable.Creator CREATOR = new UserPreviewModelCreator();
	
	public final String getUuid() {
		return JsonUtils.getUuid(json, "uuid");
	}
	
	/**
	 * Each count getter returns 0 when its key is missing or not numeric.
	 */
	public final int getFollowers() {
		return json.optInt("followers");
	}
	
	public final int getFollowing() {
		return json.optInt("following");
	}
	
	public final String getUsername() {
		return json.optString("username");
	}
	
	public final int getPublicWorkbooks() {
		return json.optInt("publicWorkbooks");
	}
	
	public final int getPrivateBlocks() {
		return json.optInt("privateBlocks");
	}
	
	public final int getPublicBlocks() {
		return json.optInt("publicBlocks");
	}
	
	public final int getFollowedWorkbooks() {
		return json.optInt("followedWorkbooks");
	}
}
