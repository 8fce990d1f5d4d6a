/*
 * Detaches an item from the application's current notebook without deleting it, flushes the
 * change, and then calls the chained callback if one was given.
 */
package com.qualatec.util.widgets;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.util.Callback;

final class ItemRemovalCallback implements Callback {

    final QualatecActivity activity;
    final String itemId;
    final Callback callback;

    ItemRemovalCallback(final QualatecActivity activity, final String itemId, final Callback callback) {
        this.activity = activity;
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public final void onDone() {
        Transaction dao = activity.getDataAccess();
        Block item = DataProvider.getDbHelper().findByUuid(itemId);
        // A missing item is skipped, but the changes are still flushed and the callback still
        // runs.
        if (item != null) {
            dao.detachWorkbook(QualatecApplication.getInstanceLegacy().getCurrentNotebook(), item);
        }
        dao.flushChanges();
        if (callback != null) {
            callback.onDone();
        }
    }
}
