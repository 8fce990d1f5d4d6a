/*
 * Given a block and a transaction, sets the block's flagged property to the opposite of its
 * current flag, which toggles it within that transaction.
 */
package com.qualatec.views;

import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.util.PairCallback;

final class FpvFlagCallback implements PairCallback {
    final SpringFPV owner;

    FpvFlagCallback(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void accept(Object block, Object transaction) {
        Block item = (Block) block;
        ((Transaction) transaction).setProperty(item, "flagged", Boolean.valueOf(!item.isFlagged()));
    }
}
