/*
 * Wraps a database cursor over block rows and gives typed getters that turn SQL NULL into a
 * default: -1 for ids and dates, null for strings, false for flags and Type.ObjectType for the
 * type. Each getter finds its column through a matching index method, which looks the column up by
 * name on first use and keeps the result in a field. getBlock passes the cursor itself to
 * Database.inflateBlock, so the Block is built from whatever row the cursor is on at that moment.
 * requery is refused while the user is not logged in.
 */
package com.qualatec.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.qualatec.QualatecApplication;
import com.qualatec.model.Block;
import com.qualatec.model.Type;

public class BlockCursor extends CursorWrapper {
    /**
     * Database that builds a Block from this cursor's current row in getBlock.
     */
    private Database db;

    /**
     * Index fields use -1 for "not yet looked up". getColumnIndex also returns -1 for a column
     * that is absent, so a missing column is searched for again on every call instead of being
     * stored.
     */
    private int idIndex = -1;
    private int uuidIndex = -1;
    private int typeIndex = -1;
    private int nameIndex = -1;
    private int subtitleIndex = -1;
    private int thumbnailIndex = -1;
    private int createdIndex = -1;
    private int modifiedIndex = -1;
    private int completedIndex = -1;
    private int springCountIndex = -1;
    private int categoryIndex = -1;
    private int tagIndex = -1;
    private int date1Index = -1;
    private int date2Index = -1;
    private int nextFireDateIndex = -1;
    private int actionDoneIndex = -1;

    public BlockCursor(Database db, Cursor cursor) {
        super(cursor);

        this.db = db;
    }

    public int getId() {
        // A NULL id comes back as -1, so callers cannot tell it apart from a stored -1.
        return !isNull(getIdIndex()) ? getInt(getIdIndex()) : -1;
    }

    public String getUuid() {
        return !isNull(getUuidIndex()) ? getString(getUuidIndex()) : null;
    }

    public Type getType() {
        // Type.get turns the stored integer into a Type. A NULL column falls back to
        // Type.ObjectType and never returns null.
        return !isNull(getTypeIndex()) ? Type.get(getInt(getTypeIndex())) : Type.ObjectType;
    }

    public String getName() {
        return !isNull(getNameIndex()) ? getString(getNameIndex()) : null;
    }

    public String getSubtitle() {
        return !isNull(getSubtitleIndex()) ? getString(getSubtitleIndex()) : null;
    }

    public String getThumbnail() {
        return !isNull(getThumbnailIndex()) ? getString(getThumbnailIndex()) : null;
    }

    public String getCategory() {
        return !isNull(getCategoryIndex()) ? getString(getCategoryIndex()) : null;
    }

    public String getTag() {
        return !isNull(getTagIndex()) ? getString(getTagIndex()) : null;
    }

    public long getDate1() {
        // Dates are read as raw longs. -1 means the column was NULL.
        return !isNull(getDate1Index()) ? getLong(getDate1Index()) : -1;
    }

    public long getDate2() {
        return !isNull(getDate2Index()) ? getLong(getDate2Index()) : -1;
    }

    public long getNextFireDate() {
        return !isNull(getNextFireDateIndex()) ? getLong(getNextFireDateIndex()) : -1;
    }

    public long getCreated() {
        return !isNull(getCreatedIndex()) ? getLong(getCreatedIndex()) : -1;
    }

    public long getModified() {
        return !isNull(getModifiedIndex()) ? getLong(getModifiedIndex()) : -1;
    }

    public boolean isComplete() {
        // The flag is stored as an integer, and only exactly 1 counts as true. A stored 2, 0 or
        // NULL all give false.
        return !isNull(getCompleteIndex()) ? getInt(getCompleteIndex()) == 1 : false;
    }

    public boolean isActionDone() {
        return !isNull(getActionDoneIndex()) ? getInt(getActionDoneIndex()) == 1 : false;
    }

    public int getIdIndex() {
        if (idIndex == -1) {
            idIndex = getColumnIndex("id");
        }
        return idIndex;
    }

    public int getUuidIndex() {
        if (uuidIndex == -1) {
            uuidIndex = getColumnIndex("uuid");
        }
        return uuidIndex;
    }

    public int getTypeIndex() {
        if (typeIndex == -1) {
            typeIndex = getColumnIndex("type");
        }
        return typeIndex;
    }

    public int getCreatedIndex() {
        if (createdIndex == -1) {
            createdIndex = getColumnIndex("created");
        }
        return createdIndex;
    }

    public int getModifiedIndex() {
        if (modifiedIndex == -1) {
            modifiedIndex = getColumnIndex("modified");
        }
        return modifiedIndex;
    }

    /**
     * The field is completedIndex, but the column name is "isComplete".
     */
    public int getCompleteIndex() {
        if (completedIndex == -1) {
            completedIndex = getColumnIndex("isComplete");
        }
        return completedIndex;
    }

    public int getNameIndex() {
        if (nameIndex == -1) {
            nameIndex = getColumnIndex("name");
        }
        return nameIndex;
    }

    public int getSubtitleIndex() {
        if (subtitleIndex == -1) {
            subtitleIndex = getColumnIndex("subtitle");
        }
        return subtitleIndex;
    }

    public int getThumbnailIndex() {
        if (thumbnailIndex == -1) {
            thumbnailIndex = getColumnIndex("thumbnail");
        }
        return thumbnailIndex;
    }

    /**
     * Looks up the column "originalTimesSprung" by name.
     */
    public int getSpringCountIndex() {
        if (springCountIndex == -1) {
            springCountIndex = getColumnIndex("originalTimesSprung");
        }
        return springCountIndex;
    }

    public int getCategoryIndex() {
        if (categoryIndex == -1) {
            categoryIndex = getColumnIndex("category");
        }
        return categoryIndex;
    }

    /**
     * The tag is read from the column named "value", not one named "tag".
     */
    public int getTagIndex() {
        if (tagIndex == -1) {
            tagIndex = getColumnIndex("value");
        }
        return tagIndex;
    }

    public int getDate1Index() {
        if (date1Index == -1) {
            date1Index = getColumnIndex("date1");
        }
        return date1Index;
    }

    public int getDate2Index() {
        if (date2Index == -1) {
            date2Index = getColumnIndex("date2");
        }
        return date2Index;
    }

    public int getNextFireDateIndex() {
        if (nextFireDateIndex == -1) {
            nextFireDateIndex = getColumnIndex("nextFireDate");
        }
        return nextFireDateIndex;
    }

    public int getActionDoneIndex() {
        if (actionDoneIndex == -1) {
            actionDoneIndex = getColumnIndex("isActionDone");
        }
        return actionDoneIndex;
    }

    /**
     * Builds the Block from the current row, so the cursor must already be positioned on a valid
     * row.
     */
    public Block getBlock() {
        return db.inflateBlock(this);
    }

    /**
     * When QualatecApplication._isLoggedIn() is false, this returns false without re-running the
     * query, and the cursor keeps the data it already had.
     */
    @Override
    public boolean requery() {
        return QualatecApplication._isLoggedIn() ? super.requery() : false;
    }
}
