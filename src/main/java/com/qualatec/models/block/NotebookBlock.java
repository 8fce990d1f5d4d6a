/*
 * Holds a notebook's settings and canvas layout as properties on the block. On save it creates a
 * companion NotebookContents block that keeps the ordered UUIDs of the notebook's items. Writes go
 * through the Transaction the caller passes in; reads come from the block's stored properties.
 * Each canvas item is stored in two parts: its JSON under a "canvasItem-<uuid>" key, and its UUID
 * in the ordered 'canvasItems' list. saveCanvasItem writes the JSON and then moves the UUID to the
 * end of that list.
 */
package com.qualatec.models.block;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.sort.SortOrder;
import com.qualatec.models.CanvasDataModel;
import com.qualatec.models.CanvasItemModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotebookBlock extends Block {
    public NotebookBlock(ContentType contentType) {
        super(contentType);
    }

    /**
     * Creates a NotebookContents for this Workbook to store its
     * sort order and other top-level attributes.
     */
    @Override public final void onSaved(Transaction flow) {
        // The contents block is created with ContentType.ARTIST and linked both ways: it records
        // this notebook's id, and this block points at it.
        NotebookContents contents = (NotebookContents) flow.createItem(ContentType.ARTIST);
        flow.setProperty(contents, "workbook", getId(), false);
        flow.setProperty(this, "contents", contents, false);

        // Seed NotebookContents list with all subitems, so that we can apply sort orders to them
        BlockCursor c = DataProvider.getDbHelper().queryUuidsForWorkbook(this,
                SortOrder.CREATED.key);
        try {
            // Each UUID from the creation-ordered query is inserted at the current size of
            // 'items'. insertUuid skips any UUID that is already present.
            while (c.moveToNext()) {
                contents.insertUuid(flow, c.getUuid(), contents.getRawList("items").size());
            }
        } finally {
            // Closing in finally releases the cursor even if an insert throws.
            c.close();
        }

        // The sort order is set to custom only after the item list has been seeded.
        setSortOrder(flow, SortOrder.CUSTOM.key);
    }

    public final NotebookContents getContents() {
        Block block = getBlock("contents");
        // Returns null when 'contents' is unset and also when it holds another block type; only
        // the second case is logged.
        if (block instanceof NotebookContents) {
            return (NotebookContents) block;
        } else {
            if (block != null) {
                Log.e("Qualatec_Notebook", "getNotebookContents(): invalid block in "
                        + "'contents' type " + block.type);
            }
            return null;
        }
    }

    public final String getSortOrder() {
        // The sort order sits at the nested path /workbook/ui/list/sort and reads as empty when
        // unset.
        return getStringOrEmpty("/workbook/ui/list/sort");
    }

    public final void setSortOrder(Transaction flow, String order) {
         flow.setProperty(this, "/workbook/ui/list/sort", order);
    }

    public final String getTheme() {
        return getStringOrEmpty("theme");
    }

    public final String getAccent2() {
        return getStringOrEmpty("accent");
    }

    public final CanvasDataModel getCanvasData2() {
        String data = getStringOrEmpty("canvasData");
        // Empty or unparsable canvas data yields null. Parse errors are logged without the
        // exception.
        if (!TextUtils.isEmpty(data)) {
            try {
                return new CanvasDataModel(new JSONObject(data));
            } catch (JSONException e) {
                Log.e("Qualatec_Notebook", "getCanvasData()");
            }
        }
        return null;
    }

    public final void setCanvasData(Transaction flow, CanvasDataModel model) {
        // Stores the model as a serialized JSON string in 'canvasData'.
        flow.setProperty(this, "canvasData", model.getJson().toString());
    }

    public final List getCanvasItems() {
        return getRawList("canvasItems");
    }

    /**
     * Reads the stored CanvasItemModel for the given UUID, or null if it
     * is missing or invalid.
     */
    public final CanvasItemModel getCanvasItem(String uuid) {
        String item = getStringOrEmpty("canvasItem-" + uuid);
        if (!TextUtils.isEmpty(item)) {
            try {
                return new CanvasItemModel(new JSONObject(item));
            }
            catch (JSONException e) {
                Log.e("Qualatec_Notebook", "getCanvasItem() missing or invalid item for uuid "
                        + uuid);
            }
        }
        return null;
    }

    /**
     * Records a CanvasItemModel and moves it to the end of the item order.
     */
    public final void saveCanvasItem(Transaction flow, CanvasItemModel item) {
        putCanvasItem(flow, item);
        updateCanvasItemOrder(flow, item);
    }

    public final void removeCanvasItem(Transaction flow, CanvasItemModel item) {
        // Removal clears both the per-item JSON key and the UUID's entry in the 'canvasItems'
        // order list.
        flow.setProperty(this, "canvasItem-" + item.getUuid(), null);
        flow.removeProperty(this, "canvasItems", item.getUuid(), false);
    }

    /**
     * Lower-level CanvasItemModel recording.
     */
    public final void putCanvasItem(Transaction flow, CanvasItemModel item) {
        // Writes only the JSON and leaves the 'canvasItems' order unchanged, unlike
        // saveCanvasItem.
        flow.setProperty(this, "canvasItem-" + item.getUuid(),
                item.getJson().toString(), false);
    }

    /**
     * Moves a CanvasItemModel to the end of the 'canvasItems' order.
     */
    public final void updateCanvasItemOrder(Transaction flow, CanvasItemModel canvasItem) {
        List order = getRawList("canvasItems");
        if (!order.isEmpty()) {
            // An item that is already last needs no change. For example, with order [a, b], item b
            // returns early, while item a is removed and re-added, giving [b, a].
            if (order.indexOf(canvasItem.getUuid()) == (order.size() - 1))
                return;
            flow.removeProperty(this, "canvasItems", canvasItem.getUuid(), false);
        }
        // In an empty list the UUID is simply appended; otherwise it is removed first so that it
        // appears once.
        flow.addProperty(this, "canvasItems", canvasItem.getUuid(), false);
    }
}
