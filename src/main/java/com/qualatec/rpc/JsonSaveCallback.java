/*
 * Receives JSON objects one at a time and saves each in its own database transaction through
 * ItemSaveTransaction, which updates the two counters shared with the creator.
 */
package com.qualatec.rpc;

import com.qualatec.daos.DataProvider;
import com.qualatec.util.ViewAction;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

final class JsonSaveCallback implements ViewAction {
    final AtomicInteger processedCount;
    final AtomicInteger savedCount;
    final QualatecRpc2 owner;

    JsonSaveCallback(final QualatecRpc2 owner, final AtomicInteger processedCount, final AtomicInteger inserted) {
        this.owner = owner;
        this.processedCount = processedCount;
        this.savedCount = inserted;
    }

    @Override
    public final void accept(final Object obj) {
        // An argument that is not a JSONObject fails this cast with a ClassCastException.
        final JSONObject object = (JSONObject) obj;

        DataProvider.getDbHelper().runInTransaction(new ItemSaveTransaction(this, object));
    }
}
