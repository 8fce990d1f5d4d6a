/*
 * Wraps one parsed JSON notebook entry so it can be passed between Android components as a
 * Parcelable and read through typed getters. Parceling writes the whole document as one JSON
 * string, and the Parcel constructor reads that string back and re-parses it. Each getter reads a
 * fixed key on every call, and the object getters build a fresh wrapper each time.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualatec.util.json.JsonDocument;

/**
 * Holds its data only as the wrapped document, so parceling needs nothing beyond the document
 * text.
 */
public class NotebookSelectionModel implements Parcelable {

    private JsonDocument notebookData;

    public static NotebookSelectionModel create(JsonDocument json) {
        return new NotebookSelectionModel(json);
    }

    /**
     * Reached only from the Parcel constructor; it turns the string written by writeToParcel back
     * into a document before delegating.
     */
    private NotebookSelectionModel(String json) {
        this(JsonDocument.parse(json));
    }

    private NotebookSelectionModel(JsonDocument json) {
        notebookData = json;
    }

    public NotebookSelectionModel(Parcel source) {
        this(source.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay a single writeString so it matches the single readString in the Parcel
        // constructor.
        dest.writeString(notebookData.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return notebookData.toString();
    }

    public String getLabel() {
        return notebookData.getString("label");
    }

    public String getIcon() {
        return notebookData.getString("icon");
    }

    public NotebookIntroduction getIntroduction() {
        return new NotebookIntroduction(notebookData.getObject("introduction"));
    }

    public NotebookProperties getProperties() {
        return new NotebookProperties(notebookData.getObject("properties"));
    }

    public static final Parcelable.Creator<NotebookSelectionModel> CREATOR = new NotebookSelectionCreator();
}
