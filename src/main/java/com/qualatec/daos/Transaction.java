/*
 * Collects item edits as JSON command objects, together with the set of changed items.
 * flushChanges writes both to the store in one database transaction, and discardChanges instead
 * reloads dirty items and drops the queue. Each edit method first applies the change to the Block,
 * and only when the Block reports a change does it build a command, queue it and mark the item
 * dirty. Items flagged local are changed in memory but never queued or saved. After a flush,
 * observers of each saved item's URI are notified and a sync batch begins.
 */
package com.qualatec.daos;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.IdUtils;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.collect.AnalyticsEvent;
import com.qualatec.util.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class Transaction
{
    private Context context;
    /**
     * JSON commands in the order queued. TransactionWriteTask inserts them during flushChanges.
     */
    public ArrayList pendingCommands;
    /**
     * A set, so an item edited several times is saved once per flush; this relies on Block's
     * equals and hashCode.
     */
    public Set pendingItems;
    DataStore dataStore;

    public Transaction(Context context2, DataStore dataStore2)
    {
        pendingCommands = new ArrayList();
        pendingItems = new HashSet();
        context = context2;
        dataStore = dataStore2;
    }

    /**
     * Here are the many item modification functions, except the constructor.
     * For each change type, we generate the change to the item, and add
     * to the pending commands list.
     */

    /**
     * Create a new item.
     */
    public final Block createItem(ContentType contentType) {
        // The create command is queued before onSaved runs, so any commands onSaved adds through
        // this transaction follow it.
        Block block = contentType.createWithContext();
        JSONObject command = buildCommandJson(new AnalyticsEvent("cmd", "create", "type", contentType, "this", block),
                true);
        addCommand(block, command);
        block.onSaved(this);
        markDirty(block);
        return block;
    }

    /**
     * Attach an item to a notebook.
     */
    public final void attachWorkbook(Block notebook, Block item) {
        if (notebook == null || item == null) {
            return;
        }
        String uuid = notebook.getId();
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // Items whose type is not listed, or that are not editable, are skipped silently. The item
        // is added to the notebook's workbooks list and inserted at the front of the notebook's
        // contents.
        if (ContentType.getAllTypes().contains(item.type) && item.isEditable2()) {
            this.addProperty(item, "workbooks", uuid);
            if (notebook instanceof NotebookBlock) {
                NotebookBlock block = (NotebookBlock) notebook;
                // The item is inserted at index 0 of the notebook contents, so it is placed first.
                if (block.getContents() != null)
                    block.getContents().insertUuid(this, item.getId(), 0);
            }

        }

    }
    /**
     * Detach an item from a notebook.
     */
    public final void detachWorkbook(Block notebook, Block item) {
        if (notebook == null || item == null) {
            return;
        }
        String uuid = notebook.getId();
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // Mirrors attachWorkbook: the workbook uuid is removed from the item's list and the item's
        // uuid from the notebook contents.
        if (ContentType.getAllTypes().contains(item.type) && item.isEditable2()) {
            this.removeProperty(item, "workbooks", uuid);
            if (notebook instanceof NotebookBlock) {
                NotebookBlock block = (NotebookBlock) notebook;
                if (block.getContents() != null) {
                    block.getContents().removeUuid(this, item.getId());
                }
            }

        }
    }


    /**
     * Set an attribute on an item.
     */
    public final boolean setProperty(Block item, String property, Object value) {
        return setProperty(item, property, value, true);
    }

    /**
     * Set an attribute on an item.
     */
    public final boolean setProperty(Block item, String property, Object value, boolean validate) {
        boolean modified = true;
        // Returns true when the item accepted the value and a command was queued. When the item
        // reports no change, no command is queued, but the item is still marked changed and dirty
        // so it is saved on flush.
        boolean result = item.setProperty(property, value);

        if (result) {
            JSONObject command = buildCommandJson(new AnalyticsEvent("cmd", "set", "this", item, "property", property, "value", value),
                    validate);
            addCommand(item, command);
            markDirty(item);

        } else {
            item.markChanged();
            markDirty(item);
            modified = false;
        }

        return modified;
    }

    /**
     * Add a value to a list field.
     */
    public final void addProperty(Block item, String property, Object value) {
        addProperty(item, property, value, true);
    }

    /**
     * Add a value to a list field.
     */
    public final void addProperty(Block item, String property, Object value, boolean validate) {
        // Unlike setProperty, nothing is marked dirty when addToList reports no change.
        boolean valueAdded = item.addToList(property, value);

        if (valueAdded) {
            JSONObject command = buildCommandJson(new AnalyticsEvent("cmd", "add", "this", item, "property", property, "value", value),
                    validate);
            addCommand(item, command);
            markDirty(item);
        }
    }

    /**
     * Remove a value from a list field.
     */
    public final boolean removeProperty(Block item, String property, Object value) {
        return removeProperty(item, property, value, true);
    }

    /**
     * Remove a value from a list field.
     */
    public final boolean removeProperty(Block item, String property, Object vallue, boolean validate) {
        boolean contained = true;
        // Returns false, with no command queued, when the item reports the value was not removed.
        boolean valueRemoved = item.removeFromList(property, vallue);

        if (valueRemoved) {
            JSONObject command = buildCommandJson(new AnalyticsEvent("cmd", "remove", "this", item, "property", property, "value", vallue),
                    validate);
            addCommand(item, command);
            markDirty(item);
        } else {
            contained = false;
        }

        return contained;
    }

    public final void moveBehind(Block block, String str1, Object obj, Object obj1, boolean flag) {
        // The command map is built directly rather than as an AnalyticsEvent so the "item" key is
        // present only when obj1 is non-null.
        boolean flag1 = block.moveAfter(str1, obj, obj1);
        if(flag1)
        {
            HashMap hashmap = new HashMap();
            hashmap.put("cmd", "move-behind");
            hashmap.put("this", block);
            hashmap.put("property", str1);
            hashmap.put("value", obj);
            if(obj1 != null)
                hashmap.put("item", obj1);
            JSONObject json = buildCommandJson(hashmap, flag);
            addCommand(block, json);
            markDirty(block);
        }
    }

    public final void moveToFront(Block item, String property, Object value1) {
        moveToIndex(item, property, value1, 0, true);
    }

    public final void moveToIndex(Block item, String property, Object value1, int index, boolean validate) {
        // The value is added first, a no-op if it is already listed, so the move has an element to
        // act on. For a list without v, moveToFront(item, "p", v) queues an add command and then a
        // move command with index 0.
        this.addProperty(item, property, value1, validate);
        boolean flag1 = item.moveToIndex(property, value1, index);
        if (flag1) {
            JSONObject command = buildCommandJson(new AnalyticsEvent("cmd", "move", "this", item, "property", property, "value", value1, "index", index),
                    validate);
            addCommand(item, command);
            markDirty(item);
        }
    }

    /**
     * Add or remove the "published" status of an item.
     */
    public final void setPublished(Block item, boolean published) {
        if (published) {
            // The published flag keeps this from queuing a duplicate published command when the state
            // does not change.
            if (!item.published) {
                // The published guard means repeated calls with the same state queue nothing.
                this.setProperty(item, "/meta/published", Boolean.valueOf(true));
                item.published = true;
                markDirty(item);
            }
        } else if (item.published) {
            // The setProperty result is not checked; the published flag is updated either way.
            this.setProperty(item, "/meta/published", Boolean.valueOf(false));
            item.published = false;
            markDirty(item);
        }

    }

    public final void attachFile(Block item, String mimeType , Uri fileUri, long l) {
        // Queues only a command and does not add the item to pendingItems. fileUri must be
        // non-null because toString is called on it.
        JSONObject command =
                buildCommandJson(new AnalyticsEvent("cmd", "attach-file", "this", item, "mimeType", mimeType, "uri", fileUri.toString(), "length", l),
                        true);
        addCommand(item, command);
    }

    /**
     * Delete an item.
     */
    public final void deleteItem(Block item) {
        // Nothing is queued when Block.delete reports no deletion.
        boolean deleted = item.delete();
        if (deleted) {
            JSONObject command = buildCommandJson(new AnalyticsEvent("cmd", "delete", "this", item), true);
            addCommand(item, command);
            markDirty(item);
        }

    }

    /**
     * Mark item dirty.
     */
    public final void markDirty(Block item) {
        // Local items are never saved.
        if (!item.local) {
            pendingItems.add(item);
        }
    }

    /**
     * Helper to construct a command JSON object from a map.
     */
    public static JSONObject buildCommandJson(Map map, boolean validate) {
        // Each value is converted when validate is true or IdUtils does not see it as a uuid.
        // Values with an entity uuid become their uuid string form, and others pass through
        // JsonUtils.toJson. With validate false, values that are already uuids are stored
        // unchanged.
        JSONObject command = new JSONObject();
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            if (validate || !IdUtils.isUuid(value)) {
                String uuid = EntityUtil.getUuid(value);
                if (uuid != null) {
                    value = JsonUtils.toUuidString((Object) uuid);
                } else {
                    value = JsonUtils.toJson(value);
                }
            }

            try {
                command.put(key.toString(), value);
            } catch (JSONException e) {
                // A value that JSONObject.put rejects is logged, and its key is left out of the
                // command.
                Log.e("Transaction", "Error adding value to command", e);
            }
        }

        return command;
    }

    /**
     * Flush the pending command list to the database.
     */
    public final void flushChanges() {
        // Does nothing when both queues are empty, and then no sync batch is started.
        if(!pendingCommands.isEmpty() || !pendingItems.isEmpty())
        {
            // The write task reads pendingCommands and pendingItems directly, so both must stay
            // intact until runInTransaction returns. They are cleared only after the change
            // notifications.
            dataStore.runInTransaction(new TransactionWriteTask(this));
            for (Block item : (Set<Block>) pendingItems) {
                context.getContentResolver().notifyChange(item.getUri(), null, false);
            }

            pendingCommands.clear();
            pendingItems.clear();
            QualatecApplication.getInstanceLegacy().beginSyncBatch();
        }
    }

    /**
     * Discard the pending command list without applying.
     */
    public final void discardChanges() {
        // Only items reporting isDirty are reloaded from the database. Others keep their in-memory
        // state, and queued commands are dropped either way.
        for (Block item : (Set<Block>) pendingItems) {
            if (item.isDirty()) {
                dataStore.refreshFromDatabase(item);
            }
        }
        pendingCommands.clear();
        pendingItems.clear();

    }

    public final void addCommand(Block item, JSONObject command) {
        // Commands on local items are dropped, which keeps them out of the database.
        if (!item.local) {
            pendingCommands.add(command);
        }
    }

    public static boolean setPropertyNow(Block block, String property, Object value) {
        // Applies one property change and flushes it immediately, returning setProperty's result.
        // On any exception, every pending change on this transaction is discarded, including edits
        // queued earlier by other callers, and the error is rethrown wrapped in a
        // RuntimeException.
        Transaction trans = QualatecActivity.getDataAccess();

        try {
            boolean result = trans.setProperty(block, property, value);
            trans.flushChanges();
            return result;

        } catch (Exception e) {
            trans.discardChanges();
            throw new RuntimeException(e);
        }
    }
}
