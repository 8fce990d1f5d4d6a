/*
 * Deletes each alert item in a given list through the data store, using the database handle passed
 * to execute; NotificationCounter.purgeAlerts builds the list and runs this record through
 * runInTransaction.
 */
package com.qualatec.alarms;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.daos.DataStore;
import com.qualatec.daos.DbRecord;
import com.qualatec.models.block.AlertItem;

import java.util.ArrayList;

final class AlertPurgeRecord extends DbRecord
{
  private final ArrayList alerts;
  private final DataStore store;

  AlertPurgeRecord(final ArrayList alerts2, final DataStore store)
  {
    super();
    this.alerts = alerts2;
    this.store = store;
  }

  @Override
  public final Object execute(final SQLiteDatabase db)
  {
    for (final AlertItem alert : (ArrayList<AlertItem>) alerts)
    {
      store.deleteObject(db, alert);
    }

    // Returns true once every item has been handed to deleteObject; an empty list deletes nothing
    // and still returns true.
    return true;
  }
}
