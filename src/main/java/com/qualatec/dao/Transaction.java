/*
 * Records edits to Blocks in two forms: JSON change commands in changeCmds, and the changed blocks
 * themselves in modified. Blocks marked isTransient are left out of both. commit writes both
 * collections in one Database.doInTransaction call, commands first. Only after that does it notify
 * content observers for each modified block, and then it clears both collections so the same
 * object can be reused. abort reverts the dirty blocks and drops everything recorded. The static
 * helpers wrap one edit in startTransaction, commit and activity.sync.
 */
package com.qualatec.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.ObjectUtils;
import com.qualatec.util.json.Json;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class Transaction {
    private static final String LOG_TAG = "Transaction";

    /**
     * Each command is a JSONArray: the verb first, then its arguments converted by createCommand.
     */
    public ArrayList<JSONArray> changeCmds = new ArrayList<JSONArray>();
    /**
     * A set, so the same block object saved several times is written once per commit.
     */
    public Set<Block> modified = new HashSet<Block>();

    private Database db;
    private Context context;

    public Transaction(Context context, Database db) {
        this.context = context;
        this.db = db;
    }

    public Block create(Type type) {
        Block block = type.createBlock();
        // The create command is queued before addToSelectedWorkbook runs, so the workbook "add"
        // command always follows it in changeCmds.
        addToChangeCommands(block, createCommand("create", type, block));
        addToSelectedWorkbook(block);
        save(block);
        return block;
    }

    public void addToSelectedWorkbook(Block block){

        Type type = block.type;
        // Only types in getMyStuffTypes that are also searchable are added, and only when a
        // workbook is selected.
        if(Type.getMyStuffTypes().contains(type) && block.isSearchable()){
            if(QualatecApplication.get().getSelectedWorkbook()!=null){
                add(block, "workbooks", QualatecApplication.get().getSelectedWorkbook());
            }
        }
    }

    public boolean set(Block block, String key, Object value) {
        return set(block, key, value, false);
    }

    //TODO:investigate if forceDirty is still needed
    public boolean set(Block block, String key, Object value, boolean forceDirty) {
        // When block.set reports no change, no command is queued, but the block is still marked
        // dirty and saved, so commit writes it anyway. The return value shows whether a command
        // was recorded.
        if (block.set(key, value)) {
                addToChangeCommands(block, createCommand("set", block, key, value));
                save(block);
                return true;
        } else {
            block.markDirty();
            save(block);
            return false;
        }
    }

    public void add(Block block, String key, Object value) {
        // Nothing is queued or saved when block.add reports no change.
        if (block.add(key, value)) {
            addToChangeCommands(block, createCommand("add", block, key, value));
            save(block);
        }
    }

    public boolean remove(Block block, String key, Object value) {
        if (block.remove(key, value)) {
            addToChangeCommands(block, createCommand("remove", block, key, value));
            save(block);
            return true;
        } else {
            return false;
        }
    }

    public void move(Block block, String key, Object value, int index) {
        if (block.move(key, value, index)) {
            JSONArray command = createCommand("move", block, key, value);
            // The index is appended last: ["move", block, key, value, index].
            command.put(index);
            addToChangeCommands(block, command);
            save(block);
        }
    }

    public void insert(Block block, String key, Object value, int index) {
        // move still runs if add made no change, so a value already present is moved to the index.
        add(block, key, value);
        move(block, key, value, index);
    }

    public void setMetadata(Block block, String field, Object value) {
        // This only queues a "set" command on the key "metadata.<field>". It neither changes the
        // block nor saves it, so makePublic and makePrivate call save themselves.
        addToChangeCommands(block, createCommand("set", block, "metadata." + field, value));
    }

    public void setPublic(Block block, boolean b) {
        if(b) makePublic(block);
        else makePrivate(block);
    }

    public void makePublic(Block block) {
        // Does nothing if the block is already public, so no duplicate metadata command is queued.
        if(!block.isPublic){
            setMetadata(block, "published", "published-public");
            block.isPublic = true;
            save(block);
        }
    }

    public void makePrivate(Block block) {
        if(block.isPublic){
            setMetadata(block, "published", "not-public");
            block.isPublic = false;
            save(block);
        }
    }

    public void attachPhoto(Block block, String type, Uri src, long size) {
        // Queues the command with the URI as a string, but does not add the block to modified.
        addToChangeCommands(block, createCommand("attach-photo", block, type, src.toString(), size));
    }

    public void attachFile(Block block, String type, Uri src, long size) {
        addToChangeCommands(block, createCommand("attach-file", block, type, src.toString(), size));
    }

    public void delete(Block block) {
        if (block.delete()) {
            addToChangeCommands(block, createCommand("delete", block, null, null));
            save(block);
        }
    }

    public void save(Block block) {
        if (!block.isTransient) {
            modified.add(block);
        }
    }

    /**
     * An argument that has a uuid according to ObjectUtils.getUuid is replaced by Json.formatUuid
     * of that uuid. Every other argument, including null, goes through Json.convertValueToJson.
     * Example: ("set", block, "name", "x") gives the verb, then the block's formatted uuid, then
     * the converted "name" and "x".
     */
    private JSONArray createCommand(Object... args) {
        JSONArray command = new JSONArray();

        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String uuid = ObjectUtils.getUuid(arg);

            command.put(uuid != null ? Json.formatUuid(uuid) : Json.convertValueToJson(arg));
        }

        return command;
    }

    public void commit() {
        // With nothing recorded, commit opens no transaction and sends no notifications.
        if (!changeCmds.isEmpty() || !modified.isEmpty()) {
            db.doInTransaction(new DbProcedure() {
                @Override
                public Object evaluate(SQLiteDatabase sqliteDatabase) {
                    if (!changeCmds.isEmpty()) {
                        db.saveAll(sqliteDatabase, changeCmds);
                    }

                    if (!modified.isEmpty()) {
                        db.saveAll(sqliteDatabase, modified);
                    }

                    return null;
                }
            });

            // Notifications are sent only after doInTransaction returns, with no observer excluded
            // and syncToNetwork set to false.
            for (Block block : modified) {
                context.getContentResolver().notifyChange(block.getUri(), null, false);
            }

            // Clearing here means a second commit with no new edits does nothing.
            changeCmds.clear();
            modified.clear();
        }
    }

    public void abort() {
        for (Block block : modified) {
            // Only dirty blocks are reverted through the Database. The queued commands are simply
            // discarded.
            if (block.isDirty()) {
                db.revertBlock(block);
            }
        }
        changeCmds.clear();
        modified.clear();
    }

    public static void removeFromList(QualatecActivity activity, String blockUUID, Block list) {
        // Returns at once for a null uuid, a null list, or a list whose getItemCount is 0 or less.
        if (blockUUID == null || list == null || list.getItemCount() <= 0) {
            return;
        }
        DataProvider.getDb();

        for (Iterator i$ = ((List<Block>)list.get("items")).iterator(); i$.hasNext();) {
            Block groupItem = (Block) i$.next();
            Block linkedBlock = groupItem.getBlock("block");
            // Only the first item whose linked "block" has a matching uuid is handled. It is
            // removed from "items" and deleted in its own transaction, then committed and synced,
            // and the loop ends.
            if (linkedBlock != null && blockUUID.equals(linkedBlock.uuid)) {
                Transaction transaction = activity.startTransaction();
                transaction.remove(list, "items", groupItem);
                transaction.delete(groupItem);
                transaction.commit();
                activity.sync();
                return;
            }

        }

    }

    public static boolean set(QualatecActivity activity, Block block, String field, Object value) {
        Transaction transaction = activity.startTransaction();
        boolean done;

        // If set or commit throws, abort reverts the dirty blocks and the exception is rethrown
        // wrapped in a RuntimeException. sync is reached only after a successful commit.
        try {
            done = transaction.set(block, field, value);
            transaction.commit();
        } catch (Exception e) {
            transaction.abort();
            throw new RuntimeException(e);
        }
        activity.sync();

        return done;
    }

    public static boolean remove(QualatecActivity activity, Block block, String key, Object value) {
        Transaction transaction = activity.startTransaction();
        boolean done;

        try {
            done = transaction.remove(block, key, value);
            transaction.commit();
        } catch (Exception e) {
            transaction.abort();
            throw new RuntimeException(e);
        }
        activity.sync();

        return done;
    }

    public void setType(Block block, Type type) {
        // The type is changed directly, with no change command, so only the block written by
        // commit reflects it.
        block.type = type;
        save(block);
    }

    private void addToChangeCommands(Block block, JSONArray array) {
        // Together with save, this keeps transient blocks from ever reaching the database through
        // commit.
        if(!block.isTransient)
            changeCmds.add(array);
    }
}
