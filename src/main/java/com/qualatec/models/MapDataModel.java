/*
 * Map location model that stores uuid, title, subtitle, address and coordinates as JSON keys, so
 * they survive parceling through JSONModel.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MapDataModel extends JSONModel {

	public MapDataModel(JSONObject json) {
		super(json);
	}

	public MapDataModel(Parcel in) {
		super(in);
	}

    public static final Parcelable.Creator CREATOR = new MapDataModelCreator();

	
	public final void setUuid(String uuid) {
		setObject("uuid", uuid);
	}
	
	public final void setTitle(String title ) {
		setObject("title", title);
	}
	
	public final void setSubtitle(String subTitle) {
		setObject("subtitle", subTitle);
	}
	
	/**
	 * Returns "" when no address is stored.
	 */
	public final String getAddress() {		
		return json.optString("address");		
	}
	
	public final void setAddress(String address) {
		setObject("address", address);		
	}
	
	public final void setLatitude(double latitude) {
		setDouble("latitude", latitude);
	}
	
	public final void setLongitude(double longitude) {
		setDouble("longitude", longitude);
	}
}
