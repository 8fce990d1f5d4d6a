/*
 * Receives the result of an asynchronous alert fetch. The DataflowVariable's value is read as a
 * JSON array and saved through AlertSaveRecord in a database transaction, and the returned list
 * becomes the feed's alerts.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.alarms.AlertSaveRecord;
import com.qualatec.alarms.NotificationCounter;
import com.qualatec.daos.DataProvider;
import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

import java.util.List;

import org.json.JSONArray;

final class AlertsCallback implements ViewAction {
   final FeedListAdapter feed;

   AlertsCallback(FeedListAdapter feed) {
      this.feed = feed;
   }

   @Override
   public final void accept(Object result) {
      DataflowVariable variable = (DataflowVariable)result;

      try {
         JSONArray alerts = (JSONArray)variable.get();
         NotificationCounter.setDirty(true);
         FeedListAdapter.setAlerts(this.feed, (List)DataProvider.getDbHelper().runInTransaction(new AlertSaveRecord(alerts)));
      } catch (Exception e) {
         Log.e("FeedListAdapter", "Error fetching alerts", e);
      }

   }
}
