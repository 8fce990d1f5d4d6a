/*
 * Background write of the complete checkbox state. It opens a transaction, sets the block's
 * complete property to the boolean captured at construction and flushes it, so later checkbox
 * changes do not alter this write.
 */
package com.qualatec.fragments;

import com.qualatec.daos.Transaction;

final class SetCompleteTask implements Runnable {
    final FpvCompleteCheckListener listener;
    final boolean complete;

    SetCompleteTask(FpvCompleteCheckListener fpvCompleteCheckListener, boolean complete) {
        this.listener = fpvCompleteCheckListener;
        this.complete = complete;
    }

    @Override
    public final void run() {
        Transaction transaction = FPVFragment.newTransaction();
        transaction.setProperty(this.listener.fragment.block, "complete", Boolean.valueOf(this.complete));
        transaction.flushChanges();
    }
}
