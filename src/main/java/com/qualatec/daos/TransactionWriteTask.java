/*
 * Database step that Transaction.flushChanges runs through DataStore.runInTransaction. On the
 * given database it inserts the owner's queued commands, then saves its dirty items, skipping
 * either step when its collection is empty. It always returns null.
 */
package com.qualatec.daos;

import android.database.sqlite.SQLiteDatabase;

final class TransactionWriteTask extends DbRecord
{

    @Override
    public final Object execute(SQLiteDatabase sqlitedatabase)
    {
        // The task reads the owner's live collections, so Transaction must clear them only after
        // this has run.
        if(!owner.pendingCommands.isEmpty())
        {
            DataStore.insertCommands(sqlitedatabase, owner.pendingCommands);
        }
        if(!owner.pendingItems.isEmpty())
        {
            owner.dataStore.saveAll(sqlitedatabase, owner.pendingItems);
        }
        return null;
    }

    final Transaction owner;

    TransactionWriteTask(Transaction transaction)
    {
        super();
        owner = transaction;
    }
}
