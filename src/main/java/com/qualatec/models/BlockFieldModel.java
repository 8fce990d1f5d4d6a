/*
 * Describes how one field of a block is shown and edited. Its name, title, hint, display type,
 * text format, editability and empty-content text are kept as JSON entries through JSONModel's
 * setters. Display type and text format are read back by enum constant name and fall back to a
 * default when the entry is empty. Two instances are equal when their field names match.
 */
package com.qualatec.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualatec.models.block.Block;

/**
 * Represents the field of a
 * {@link Block}
 */
public class BlockFieldModel extends JSONModel {
    public static final Parcelable.Creator CREATOR = new BlockFieldModelCreator();

    /**
     * Held only in memory: it is never written into the JSON, so it is not part of what the model
     * stores.
     */
    private Block fieldKind;

    public BlockFieldModel() {
        super();
    }

    public BlockFieldModel(byte unused) {
        throw new UnsupportedOperationException("fieldBlock is not yet parcelable");
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        throw new UnsupportedOperationException("fieldBlock is not yet parcelable");
    }

    @Override
    public boolean equals(Object object) {
        // Compares by field name alone, so two models with the same field but different titles or
        // hints are equal.
        if (object instanceof BlockFieldModel) {
            final BlockFieldModel otherField = (BlockFieldModel) object;
            final String field = getString3("field");
            final String otherFieldName = otherField.getString3("field");
            return TextUtils.equals(field, otherFieldName);
        } else {
            return super.equals(object);
        }
    }

    public final String getField() {
        return getString3("field");
    }

    public final void setField(String field) {
        setObject("field", field);
    }

    public final String getTitle() {
        return getString3("title");
    }

    public final void setTitle(String title) {
        setObject("title", title);
    }

    public final String getHint() {
        return getString3("hint");
    }

    public final void setHint(String hint) {
        setObject("hint", hint);
    }

    public final FieldType getDisplayType() {
        String type = getString3("displayType");
        // An empty entry gives SINGLE_LINE_TEXT. Any other value must be an exact FieldType
        // constant name, or Enum.valueOf throws IllegalArgumentException.
        return type.length() > 0 ? FieldType.valueOf(type) : FieldType.SINGLE_LINE_TEXT;
    }

    public final void setDisplayType(FieldType type) {
        setObject("displayType", type);
    }

    public final void setEditable(boolean isEditable) {
        setBoolean("editable", isEditable);
    }

    public final boolean isEditable() {
        return getBoolean("editable");
    }

    public final void setEmptyContent(String emptyContent) {
        setObject("emptyContent", emptyContent);
    }

    public final String getEmptyContent() {
        return getString3("emptyContent");
    }

    public final void setFieldKind(Block fieldKind) {
        this.fieldKind = fieldKind;
    }

    public final Block getFieldKind() {
        return fieldKind;
    }

    public final TextFormat getTextType() {
        final String textType = getString3("textType");
        // Same rule as getDisplayType: empty gives PLAIN, and an unknown name throws
        // IllegalArgumentException.
        return textType.length() > 0 ? TextFormat.valueOf(textType) : TextFormat.PLAIN;
    }

    public final void setTextType(TextFormat textType) {
        setObject("textType", textType);
    }
}
