/*
 * When invoked, sets the DataStore's upgradeRequested flag back to false; the data argument is
 * ignored.
 */
package com.qualatec.daos;

import com.qualatec.util.ViewAction;

final class FlagResetListener implements ViewAction {

    final DataStore dao;

    FlagResetListener(DataStore dao) {
        this.dao = dao;
    }

    public final void accept(Object data) {
        dao.upgradeRequested = false;
    }
}
