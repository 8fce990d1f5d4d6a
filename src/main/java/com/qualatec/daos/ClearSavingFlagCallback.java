/*
 * Callback that sets the DataStore's upgradeFlag to false and ignores whatever value it is given.
 */
package com.qualatec.daos;

import com.qualatec.util.ViewAction;

final class ClearSavingFlagCallback implements ViewAction {
  final DataStore dao;

  ClearSavingFlagCallback(DataStore paramDataStore) {
    this.dao = paramDataStore; }

  @Override
  public final void accept(Object paramObject)
  {
    this.dao.upgradeFlag = false;
  }
}
