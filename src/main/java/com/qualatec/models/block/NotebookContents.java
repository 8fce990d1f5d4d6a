package com.qualatec.models.block;

import android.util.Log;

import com.qualatec.daos.Transaction;

import java.util.List;

public final class NotebookContents extends Block {
    public NotebookContents(ContentType contentType) {
        super(contentType);
    }

    public final List getItemUuids() {
        return getRawList("items");
    }

    /**
     * Inserts the specified UUID at the indicated position in the
     * block's 'items' attribute, unless it is already there.
     */
    public final void insertUuid(Transaction flow, String uuid, int index) {
        List items = getRawList("items");
        // A missing list or a duplicate uuid is ignored and logged rather than raising an error.
        if (items == null || items.contains(uuid)) {
            Log.d("Qualatec_NotebookContents", "insertUuid(): ignoring " + uuid);
            return;
        }
        flow.moveToIndex(this, "items", uuid, index, false);
    }

    /**
     * Removes the specified UUID from the block's 'items' attribute.
     */
    public final void removeUuid(Transaction flow, String uuid) {
        List items = getRawList("items");
        // Uuids not in the list are ignored and logged.
        if (items == null || !items.contains(uuid)) {
            Log.d("Qualatec_NotebookContents", "removeUuid(): ignoring " + uuid);
            return;
        }
        flow.removeProperty(this, "items", uuid, false);
    }

    /**
     * Moves the found UUID behind the specified UUID.
     */
    public final void moveUuid(Transaction flow, String uuid, String uuidExisting) {
        List items = getRawList("items");
        // A null uuidExisting is passed on to moveBehind; any other value must already be in the
        // list.
        if (items != null && items.contains(uuid)
                && (uuidExisting == null || items.contains(uuidExisting))) {
            flow.moveBehind(this, "items", uuid, uuidExisting, false);
        } else {
            Log.d("Qualatec_NotebookContents", "moveUuid(): ignoring movingUuid " + uuid
                    + " behindUuid " + uuidExisting);
        }
    }
}
