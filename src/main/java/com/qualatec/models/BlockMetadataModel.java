/*
 * Read-only accessors for a block type's metadata: its field lists (all, subtitle, summary) and
 * the action labels under user_action. The field lists are read through getStringList.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONObject;

/**
 * Metadata for a {@link com.qualatec.models.block.Block}.
 */
public class BlockMetadataModel extends JSONModel {
    public static final Parcelable.Creator CREATOR = new BlockMetadataModelCreator();

    public BlockMetadataModel() {
        super();
    }

    public BlockMetadataModel(JSONObject json) {
        super(json);
    }

    public BlockMetadataModel(Parcel parcel) {
        super(parcel);
    }

    public final List<String> getFields() {
        return getStringList("fields");
    }

    public final List<String> getSubtitleFields() {
        return getStringList("subtitle_fields");
    }

    public final List<String> getSummaryFields() {
        return getStringList("summary_fields");
    }

    public final String getToDoAction() {
        return getObject("user_action").optString("ToDo");
    }

    public final String getDoneAction() {
        return getObject("user_action").optString("Done");
    }
}
