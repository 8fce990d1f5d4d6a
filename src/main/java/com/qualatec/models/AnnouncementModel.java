/*
 * Read-only view of an announcement's JSON, giving its key, title, section and url. Absent entries
 * read as empty strings through optString.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualatec.R;
import com.qualatec.QualatecApplication;

import org.json.JSONObject;

public class AnnouncementModel extends JSONModel {
    public AnnouncementModel(JSONObject json) {
        super(json);
    }

    public AnnouncementModel(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator CREATOR = new AnnouncementModelCreator();

    public final String getKey() {
        return json.optString("key");
    }

    public final String getTitle() {
        return json.optString("title");
    }

    public final String getUrl() {
        String url = json.optString("url");
        if (url.toLowerCase().startsWith("http")) {
            return url;
        }
        return "http://" + QualatecApplication.getInstanceLegacy().getString(R.string.app_host)
                + url;
    }

    public final String getSection() {
        return json.optString("section");
    }
}
