/*
 * Holds a canvas's scroll position and whether its toolbar is open. Missing entries read as 0 or
 * false.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CanvasDataModel extends JSONModel {
    public CanvasDataModel(JSONObject json) {
        super(json);
    }

    public CanvasDataModel(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator CREATOR = new CanvasDataModelCreator();

    public final int getX() {
        // optInt returns 0 when x is missing or not numeric, so an unset position starts at the
        // origin.
        return json.optInt("x");
    }

    public final void setX(int x) {
        setInt("x", x);
    }

    public final int getY() {
        return json.optInt("y");
    }

    public final void setY(int y) {
        setInt("y", y);
    }

    public final boolean isToolbarOpen() {
        return json.optBoolean("isToolbarOpen", false);
    }

    public final void setToolbarOpen(boolean toolbarOpen) {
        setBoolean("isToolbarOpen", toolbarOpen);
    }
}
