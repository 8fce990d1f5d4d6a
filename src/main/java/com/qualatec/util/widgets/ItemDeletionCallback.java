/*
 * Deletes an item and the records tied to it when run as a dialog Callback. It first unlinks the
 * item from a parent property if both are given. It then deletes the item's alerts and drops the
 * item from the user's workbooks when it is a SYNC block. Finally it deletes the item, flushes the
 * changes and calls the chained callback.
 */
package com.qualatec.util.widgets;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.AlertItem;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.Callback;

import java.util.List;

final class ItemDeletionCallback implements Callback {

    final QualatecActivity activity;
    final String parentId;
    final String relationName;
    final String itemId;
    final Callback callback;

    ItemDeletionCallback(final QualatecActivity activity, final String parentId, final String relationName, final String itemId, final Callback callback) {
        this.activity = activity;
        this.parentId = parentId;
        this.relationName = relationName;
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public final void onDone() {
        Transaction dao = activity.getDataAccess();
        // Unlinking needs both parentId and relationName; if the parent block is not found, this
        // step is skipped.
        if (parentId != null && relationName != null) {
            Block parentItem = DataProvider.getDbHelper().findByUuid(parentId);
            if (parentItem != null) {
                dao.removeProperty(parentItem, relationName, itemId);
            }
        }
        Block item = DataProvider.getDbHelper().findByUuid(itemId);
        if (item != null) {
            List<AlertItem> alerts = DataProvider.getDbHelper()
                    .loadAlerts(item);
            for (AlertItem alert : alerts) {
                // Alerts that refer to more than one block are kept; those with null refs or at
                // most one ref are deleted along with the item.
                if (alert.getBlockRefs() != null && alert.getBlockRefs().size() > 1) {
                    continue;
                }
                dao.deleteItem(alert);
            }

            if (item.type == ContentType.SYNC) {
                QualatecApplication app = QualatecApplication.getInstanceLegacy();
                Block userBlock = app.getUserBlock();
                dao.removeProperty(userBlock,
                        "workbooks", item.uuid);
            }

            dao.deleteItem(item);
        }
        // Flushes even when the item was not found, so a parent unlink made above is still
        // written.
        dao.flushChanges();
        if (callback != null) {
            callback.onDone();
        }
    }
}
