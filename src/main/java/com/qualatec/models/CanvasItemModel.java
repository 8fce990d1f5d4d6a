/*
 * One item placed on a canvas, holding its uuid, type, view, text, position, size and showAll flag
 * in JSON. It can be built from just a uuid, from existing JSON, or from a parcel. Size reads
 * default to 250 when unset.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class CanvasItemModel extends JSONModel {
    public CanvasItemModel(String uuid) {
        super(new JSONObject());

        try {
            // JSONObject.put only throws for a null key or a non-finite number, so this catch only
            // logs.
            json.put("uuid", uuid);
        } catch (Exception e) {
            Log.e("Qualatec-CanvasItemModel", "CanvasItemModel()", e);
        }
    }

    public CanvasItemModel(JSONObject json) {
        super(json);

    }

    public CanvasItemModel(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator CREATOR = new CanvasItemModelCreator();

    public final String getUuid() {
        return json.optString("uuid");
    }

    public final String getType() {
        // An absent type reads as an empty string.
        return json.optString("type", "");
    }

    public final void setType(String type) {
        setObject("type", type);
    }

    public final void setView(String view) {
        setObject("view", view);
    }

    public final String getText() {
        return json.optString("text");
    }

    public final void setText(String text) {
        setObject("text", text);
    }

    public final int getX() {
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

    public final int getWidth() {
        // Read as a double and truncated, so a stored 120.7 gives 120, and a missing entry gives
        // 250.
        return (int) json.optDouble("width", 250);
    }

    public final void setWidth(int width) {
        setInt("width", width);
    }

    public final int getHeight() {
        return (int) json.optDouble("height", 250);
    }

    public final void setHeight(int height) {
        setInt("height", height);
    }

    public final boolean isShowAll() {
        return json.optBoolean("showAll");
    }

    public final void setShowAll(boolean show) {
        setBoolean("showAll", show);
    }
}
