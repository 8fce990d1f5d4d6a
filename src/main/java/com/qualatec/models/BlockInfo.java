/*
 * Contract for a block-like item shown in lists, exposing identity, scope, text fields, owner,
 * timestamp, a completion flag and TextView styling.
 */
package com.qualatec.models;

import android.widget.TextView;

import com.qualatec.models.block.ContentType;

public interface BlockInfo {
    String getId();

    ContentType getScope();

    String getTitle();

    String getSubtitle();

    String getDescription();

    String getUrl();

    String getPreview();

    void styleText(final TextView tv);

    void setComplete(final boolean complete);

    boolean isComplete();

    String getOwner();

    String getNotes();

    long getTimestamp();

    boolean isEditable();
}
