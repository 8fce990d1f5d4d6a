/*
 * When invoked, clears DataStore.pendingUuids; the data argument is ignored.
 */
package com.qualatec.daos;

import com.qualatec.util.ViewAction;

final class CacheClearListener implements ViewAction {

    final DataStore dao;

    CacheClearListener(DataStore dao) {
        this.dao = dao;
    }

    public final void accept(Object data) {
        dao.pendingUuids.clear();
    }
}
