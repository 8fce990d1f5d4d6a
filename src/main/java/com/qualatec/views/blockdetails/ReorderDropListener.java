/*
 * Saves a drag in the reorder dialog through the transaction's moveBehind on the owner's "items",
 * then moves the label in the adapter to match.
 */
package com.qualatec.views.blockdetails;

import android.widget.ArrayAdapter;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.views.OnItemMoveListener;

import java.util.List;

final class ReorderDropListener implements OnItemMoveListener {
    final ChecklistDetailsView owner;
    final ArrayAdapter<String> adapter;

    ReorderDropListener(ChecklistDetailsView owner, ArrayAdapter<String> adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onItemMoved(int from, int to) {
        final String item = adapter.getItem(from);
        if (from != to) {
            final List<Block> items = owner.block.getBlocks("items");
            // The reference item depends on the drag direction; for example from 0 to 2 uses item
            // 2, from 3 to 1 uses item 0, and any move to 0 passes null.
            final String nextItemId = to <= 0 ? null
                : items.get(to > from ? to : to - 1).getId();
            final QualatecActivity activity = owner.activity;
            final Transaction transaction = QualatecActivity.getDataAccess();
            transaction.moveBehind(owner.block, "items", items.get(from).getId(),
                nextItemId, true);
            transaction.flushChanges();
        }
        // The adapter's own remove and insert run even when from equals to, which leaves the label
        // at the same position.
        adapter.notifyDataSetChanged();
        adapter.remove(item);
        adapter.insert(item, to);
    }
}
