/*
 * Callback that sets the DataStore's loadFlag to false and ignores whatever value it is given.
 */
package com.qualatec.daos;

import com.qualatec.util.ViewAction;

final class ClearLoadingFlagCallback implements ViewAction {
  final DataStore dao;

  ClearLoadingFlagCallback(DataStore paramDataStore) {
    this.dao = paramDataStore; }

  @Override
  public final void accept(Object paramObject)
  {
    this.dao.loadFlag = false;
  }
}
