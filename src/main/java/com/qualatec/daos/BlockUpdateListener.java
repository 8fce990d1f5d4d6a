/*
 * Forwards each updated block to DataStore.notifyChanged; the key argument is ignored.
 */
package com.qualatec.daos;

import com.qualatec.models.block.Block;
import com.qualatec.util.PairCallback;

final class BlockUpdateListener implements PairCallback {

    final DataStore dao;

    BlockUpdateListener(DataStore dao) {
        this.dao = dao;
    }

    public final void accept(Object key, Object val) {
        Block item = (Block)val;
        dao.notifyChanged(item);
    }
}
