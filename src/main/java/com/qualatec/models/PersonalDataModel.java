/*
 * Wraps a JSON object of per-user flags (isFollowing, hearts, usersVersion) together with a user
 * id that is held outside the JSON.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.qualatec.util.json.JsonUtils;

public class PersonalDataModel extends JSONModel {

	/**
	 * Not written to the Parcel, so an instance rebuilt from a Parcel reports "".
	 */
	String userId = "";
	
	public final String getUserId() {
		return userId;
	}
	
	public PersonalDataModel(String aUserId, JSONObject aJson) {
		super(aJson);
		userId = aUserId;
	}
	
	public PersonalDataModel(Parcel in) {
		super(in);
	}

    public static final Parcelable.Creator CREATOR = new PersonalDataModelCreator();
    
	public final boolean isFollowing() {
		return getBoolean("isFollowing");
	}
	
	public final void toggleFollowing() {
		// A missing flag reads false, so the first toggle stores true.
		setBoolean("isFollowing", ! getBoolean("isFollowing"));

	}
	
	public final boolean isHearted() {
		return getBoolean("hearts");

	}
	
	public final boolean hasUsersVersion() {
		String usersVersion = getUsersVersion();
		return usersVersion.length() > 0;
	}
	
	public final String getUsersVersion() {
		String val = getString3("usersVersion");
		// A stored literal "null" string is treated as empty before parsing; hasUsersVersion is
		// true only when the parsed value is non-empty.
		if (val.equals("null"))
			val = "";
		return JsonUtils.parseUuid(val);
	} 
}
