/*
 * Background step of a completion toggle. It finds the Block for the tapped item, writes the
 * inverse of the state captured at tap time, then queues UpdateCheckboxTextRunnable on the UI
 * thread to change the icon.
 */
package com.qualatec.util.feed;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

final class ToggleCompleteRunnable implements Runnable {
    final boolean wasComplete;
    final ToggleCompleteClickListener listener;

    ToggleCompleteRunnable(ToggleCompleteClickListener listener, boolean wasComplete) {
        this.listener = listener;
        this.wasComplete = wasComplete;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Block block;
        // An item that is itself a Block is used directly; any other item is looked up by its id,
        // and nothing at all happens when no Block is found.
        if (this.listener.item instanceof Block) {
            block = (Block) this.listener.item;
        } else {
            block = DataProvider.getDbHelper().findByUuid(this.listener.item.getId());
        }
        if (block != null) {
            // Only a looked-up Block gets a new lastModified time and a stored "complete"
            // property; the in-memory item is flipped in both cases.
            if (!(this.listener.item instanceof Block)) {
                block.lastModified = System.currentTimeMillis();
                Transaction.setPropertyNow(block, "complete", !this.wasComplete);
            }
            this.listener.item.setComplete(!this.wasComplete);
            this.listener.activity.runOnUiThread(new UpdateCheckboxTextRunnable(this));
        }
    }
}
