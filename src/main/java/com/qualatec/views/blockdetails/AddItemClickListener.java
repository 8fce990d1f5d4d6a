/*
 * Handles a tap on the checklist's add-item button by creating an empty checklist item, appending
 * it to the owner block's "items" and flushing, then adding a row for it.
 */
package com.qualatec.views.blockdetails;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

final class AddItemClickListener implements View.OnClickListener {
    final ChecklistDetailsView owner;

    AddItemClickListener(ChecklistDetailsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final QualatecActivity activity = owner.activity;
        final Transaction transaction = QualatecActivity.getDataAccess();
        final Block newItem = transaction.createItem(ContentType.CHECK_LIST_ITEM);
        transaction.addProperty(owner.block, "items", newItem);
        transaction.flushChanges();

        // The add button stays hidden while the new row is edited, and the new row's empty title
        // makes it request focus.
        owner.addItemButton.setVisibility(View.GONE);
        owner.itemContainer.addView(owner.createChecklistItemView(newItem));

        owner.notifyDeleted();
    }
}
