/*
 * Turns a JSON array of server alerts into alert items, saves them in one call, then writes a
 * mapping row between each saved alert and every block it references that exists locally. Each
 * element goes through NotificationCounter.parseAlert, which appends the parsed item to the shared
 * batch. The save and the mapping writes use the database handle passed to execute.
 */
package com.qualatec.alarms;

import android.database.sqlite.SQLiteDatabase;

import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.daos.DbRecord;
import com.qualatec.models.block.AlertItem;
import com.qualatec.models.block.Block;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class AlertSaveRecord extends DbRecord
{
  private final JSONArray items;

  public AlertSaveRecord(final JSONArray items2)
  {
    super();
    items = items2;
  }

  @Override
  public final Object execute(final SQLiteDatabase db)
  {
    final DataStore store = DataProvider.getDbHelper();
    final ArrayList savedBatch = new ArrayList();

    for (int k = 0; k < this.items.length(); k++)
    {
      NotificationCounter.parseAlert(this.items.optJSONObject(k), savedBatch);
    }

    store.saveAllWithIndex(db, savedBatch, false);
    final DataStore dataStore = DataProvider.getDbHelper();

    // link each saved alert to the blocks it refers to
    for (final Iterator iterator = savedBatch.iterator(); iterator.hasNext();)
    {
      final AlertItem item = (AlertItem) iterator.next();

      // The "blocks" list holds the parsed uuid strings that parseAlert added; an alert with no
      // such list writes no mapping.
      final List<String> m = (List<String>) item.activeProps().get("blocks");

      if (m != null)
      {
        for (final String uuid : m)
        {
          // A uuid with no local block is skipped, so no mapping row is written for it.
          final Block b = dataStore.findByUuid(uuid);

          if (b != null)
          {
            DataStore.insertAlertMapping(db, Long.valueOf(b.localId), Long.valueOf(item.localId));
          }
        }
      }
    }

    // Returns every parsed alert, including those with no block mapping.
    return savedBatch;
  }
}
