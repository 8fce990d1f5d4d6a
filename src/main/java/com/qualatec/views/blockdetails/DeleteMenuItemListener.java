/*
 * Runs the delete entry of a checklist row's context menu. It removes the item from the owner's
 * "items" and its row from the container, then refreshes the hidden label and notifies the owner.
 */
package com.qualatec.views.blockdetails;

import android.view.MenuItem;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

import java.util.List;

final class DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final ItemContextMenuListener parent;

    DeleteMenuItemListener(ItemContextMenuListener owner) {
        parent = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        final ChecklistDetailsView owner = parent.owner;
        final Block item = parent.item;

        final List<Block> children = owner.block.getBlocks("items");
        // The check guards against an item already removed elsewhere, such as by an empty-text
        // focus loss; in that case nothing is written.
        if (children.contains(item)) {
            final QualatecActivity activity = owner.activity;
            final Transaction transaction = QualatecActivity.getDataAccess();
            transaction.removeProperty(owner.block, "items", item);
            transaction.flushChanges();
            final View itemView = owner.itemContainer.findViewWithTag(item);
            if (itemView != null) {
                owner.itemContainer.removeView(itemView);
            }
            owner.updateHiddenLabel();

            owner.notifyDeleted();
        }

        // Focus is cleared whether or not anything was deleted, which lets any row being edited
        // run its focus-loss save.
        final View focusedItem = parent.owner.container.findFocus();
        if (focusedItem != null) focusedItem.clearFocus();
        // Returning true marks the menu click as handled.
        return true;
    }
}
