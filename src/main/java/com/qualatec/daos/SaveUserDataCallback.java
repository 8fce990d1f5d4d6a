/*
 * Pair callback that casts its arguments to a database and a Block, in that order, and passes them
 * to the store's indexFullText.
 */
package com.qualatec.daos;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.models.block.Block;
import com.qualatec.util.PairCallback;

final class SaveUserDataCallback implements PairCallback {
  final DataStore dao;

  SaveUserDataCallback(DataStore paramDataStore) {
    this.dao = paramDataStore; }

  @Override
  public final void accept(Object object1, Object object2)
  {
	  Block userData = (Block)object2;
	  dao.indexFullText((SQLiteDatabase)object1, userData);
  }
}
