/*
 * Exposes an alert's stored values through typed getters over Block's property lookups. Keys
 * starting with "$" hold change details: lists of blocks, users and workbooks, tag and attachment
 * lists, a message and marker values; most is and has methods test only whether such a value
 * exists, not what it holds. The start and expiry dates feed getCreatedDate and getDueDate, and
 * the four label fields are in-memory strings, each read back with a fixed default when unset.
 */
package com.qualatec.models.block;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AlertItem extends Block {
    public static final Uri CONTENT_URI = Uri.parse("content://com.springpartners.provider.Qualatec/alerts");
    private String changeType;
    private String itemLabel;
    private String notebookLabel;
    private String preposition;

    public AlertItem() {
        // With no type given, the alert is built on ContentType.TRACK.
        this(ContentType.TRACK);
    }

    public AlertItem(ContentType contentType) {
        super(contentType);
    }

    @Override
    public final String getDescription2() {
        return (String) getValue("category", true);
    }

    public final List getBlockRefs() {
        return (List) getValue("blocks", true);
    }

    public final List getUsers() {
        return getRawItems("$users");
    }

    public final List getBlockList2() {
        List<Block> blocks = (List) getValue("$blocks", true);
        // Returns a new empty list instead of null, so callers can iterate without a check.
        return blocks == null ? new ArrayList<Block>() : blocks;
    }

    public final List getWorkbooks2() {
        return (List) getValue("$workbooks", true);
    }

    public final boolean isFlagged2() {
        // True when "$flagged" has any value, or when the category is "block/action" and "$heart"
        // has any value.
        return getValue("$flagged", true) != null || ("block/action".equals(getDescription2()) && getValue("$heart", true) != null);
    }

    public final boolean isFlaggedOrHearted() {
        // Unlike isFlagged2, this reads each key through getFlag and does not depend on the
        // category.
        return getFlag("$flagged") || getFlag("$heart");
    }

    public final boolean hasUserAction() {
        return getValue("$userAction", true) != null;
    }

    public final String getUserAction() {
        return getString("$userAction");
    }

    public final boolean isTaskComplete() {
        return getValue("$taskComplete", true) != null;
    }

    public final boolean isTaskIncomplete() {
        return getValue("$taskIncomplete", true) != null;
    }

    public final boolean isCheckListItemComplete() {
        return getValue("$checkListItemComplete", true) != null;
    }

    public final boolean isCheckListItemIncomplete() {
        return getValue("$checkListItemIncomplete", true) != null;
    }

    public final boolean hasTagsAdded() {
        List<Block> blocks = (List) getValue("$tagsAdded", true);
        // A missing list and an empty list both count as no tags added; the three methods below
        // follow the same rule.
        return blocks != null && blocks.size() > 0;
    }

    public final boolean hasTagsRemoved() {
        List<Block> blocks = (List) getValue("$tagsRemoved", true);
        return blocks != null && blocks.size() > 0;
    }

    public final boolean hasAttachmentsAdded() {
        List<Block> blocks = (List) getValue("$attachmentsAdded", true);
        return blocks != null && blocks.size() > 0;
    }

    public final boolean hasAttachmentsRemoved() {
        List<Block> blocks = (List) getValue("$attachmentsRemoved", true);
        return blocks != null && blocks.size() > 0;
    }

    public final String getMessage() {
        return getStringOrEmpty("$message");
    }

    @Override
    public final Date getCreatedDate() {
        return getStartsDate();
    }

    public final Date getStartsDate() {
        return (Date) getValue("starts", true);
    }

    public final void setStarts(long startDate) {
        // Stores the millisecond time as a Date in activeProps() directly, not through a
        // Transaction.
        activeProps().put("starts", new Date(startDate));
    }

    @Override
    public final Date getDueDate() {
        return (Date) getValue("expires", true);
    }

    public final void setExpires(long startDate) {
        activeProps().put("expires", new Date(startDate));
    }

    @Override
    public final boolean isComplete() {
        // A missing "expired" value counts as complete.
        Boolean expired = (Boolean) getValue("expired", true);
        // A stored value is returned as is, so an explicit false means not complete.
        return expired == null ? true : expired;
    }

    @Override
    public final boolean isDone() {
        boolean z = false;
        Date viewed = (Date) getValue("viewed", true);
        if (viewed != null) {
            // Done only once "viewed" holds a time strictly before now; a missing value means not
            // done.
            z = viewed.before(new Date());
        }
        return z;
    }

    public final void setChangeType(String str) {
        this.changeType = str;
    }

    public final String getChangeType() {
        // Each getter below replaces an unset label with a fixed word, e.g. getItemLabel gives
        // "items" until setItemLabel is called.
        return this.changeType != null ? this.changeType : "changed";
    }

    public final void setItemLabel(String str) {
        this.itemLabel = str;
    }

    public final String getItemLabel() {
        return this.itemLabel != null ? this.itemLabel : "items";
    }

    public final void setPreposition(String str) {
        this.preposition = str;
    }

    public final String getPreposition() {
        return this.preposition != null ? this.preposition : "in";
    }

    public final String getNotebookLabel() {
        return this.notebookLabel != null ? this.notebookLabel : "notebooks";
    }
}
