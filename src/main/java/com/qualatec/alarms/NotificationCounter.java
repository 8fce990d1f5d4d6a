/*
 * Keeps a per-notebook alert count cached in preferences and refreshed from the server. It also
 * prunes stored track-type alerts, queries stored alerts with optional filters, and converts
 * server alert JSON into AlertItem objects. setDirty marks the cache stale, getCount then
 * refreshes it, and a successful refresh clears the flag. AlertSaveRecord calls parseAlert for
 * each element and saves the batch it fills, while purgeAlerts hands its deletions to
 * AlertPurgeRecord inside a transaction.
 */
package com.qualatec.alarms;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.DataStore;
import com.qualatec.models.block.AlertItem;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.json.JsonUtils;
import com.qualatec.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationCounter
{
  /**
   * Static and volatile, so a change made on one thread is seen by refreshAlertCount on another
   * without locking.
   */
  private static volatile boolean enabled = true;
  /**
   * Starts true, so the first getCount goes through refreshAlertCount.
   */
  private static volatile boolean dirty = true;

  /**
   * While disabled no count is asked from the server; the cached count is used.
   */
  public static void setEnabled(final boolean on)
  {
    enabled = on;
  }

  /**
   * Marks the cached count stale, so the next getCount asks the server again.
   */
  public static void setDirty(final boolean stale)
  {
    dirty = stale;
  }

  /**
   * The cached count, refreshed from the server first when it is stale.
   */
  public static int getCount()
  {
    return dirty ? refreshAlertCount() : getCachedAlertCount();
  }

  /**
   * Returns the server count for the current notebook and caches it under alertCountKey. Any
   * failure falls back to the cached value, which defaults to 0.
   */
  public static int refreshAlertCount()
  {
    int count = 0;

    // Offline, logged out or disabled, the last cached count for the current notebook is
    // returned rather than asking the server.
    if (!enabled || !QualatecApplication.getInstanceLegacy().isNetworkConnected() || !QualatecApplication.getInstanceLegacy().isLoggedIn())
    {
      count = getCachedAlertCount();
    }
    else
    {
      try
      {
        count = QualatecApplication.getInstanceLegacy().getDataManager().getFeedCounts(QualatecApplication.getInstanceLegacy().getCurrentNotebookId());
        QualatecApplication.getInstanceLegacy().putIntPreference(alertCountKey(), count);
        // Only a successful fetch clears dirty; the fallback paths leave it set, so later getCount
        // calls keep trying the server.
        dirty = false;
      }
      catch (final Exception e)
      {
        Log.e("FeedService", "Error fetching alerts", e);
        count = getCachedAlertCount();
      }
    }

    return count;
  }

  /**
   * Deletes stored track-type alerts when the user asks, or, when more than a day has passed since
   * the last purge, if more than 500 are stored. A manual request deletes every such alert; an
   * automatic one deletes only those whose due date is before now.
   */
  public static void purgeAlerts(final boolean manualUserRequest)
  {
    final long lastPurgeTimestamp = QualatecApplication.getInstanceLegacy().getLongPreferenceOrZero("alertLastPurge");
    final long timeSinceLastPurge = System.currentTimeMillis() - lastPurgeTimestamp;
    // 86400000 ms is 24 hours. With no stored timestamp the preference reads 0, so the difference
    // is the full current epoch time and the check passes.
    final boolean shouldPurgeToday = timeSinceLastPurge > 86400000L;
    boolean shouldPurge = false;
    String type = Integer.toString(ContentType.TRACK.typeId);

    if (manualUserRequest || shouldPurgeToday)
    {
      // The count query runs only when a purge may be due.
      final int alertCount = countAlerts("object.type=?", new String[]
      {
        type
      });

      // Example: an automatic check with 501 track alerts purges, while one with 500 does not.
      if (manualUserRequest || alertCount > 500)
      {
        shouldPurge = true;
      }
    }

    if (shouldPurge)
    {
      final DataStore store = DataProvider.getDbHelper();
      // Sorted by date2 ascending. The automatic loop below stops at the first alert whose due
      // date is not before now, so it relies on this order putting past-due alerts first.
      final BlockCursor cursor = store.queryObjects(new String[] { "*" }, "object.type=?", new String[] { type }, "date2 asc");
      final ArrayList alertsToDelete = new ArrayList();

      try
      {
        final Date today = new Date();
        AlertItem item;

        while (cursor.moveToNext())
        {
          item = (AlertItem) cursor.getBlock();

          if (!manualUserRequest && !item.getDueDate().before(today))
          {
            break;
          }

          alertsToDelete.add(item);
        }
      }
      finally
      {
        // The cursor is closed before the delete transaction starts, so it is not held open during
        // the writes.
        cursor.close();
      }

      // Runs even when the list is empty; all deletions go through one runInTransaction call.
      DataProvider.getDbHelper().runInTransaction(new AlertPurgeRecord(alertsToDelete, store));
    }

    // Written on every call, purged or not, so an automatic check that found 500 or fewer alerts
    // still waits a day before counting again.
    QualatecApplication.getInstanceLegacy().putLongPreference("alertLastPurge", System.currentTimeMillis());
  }

  /**
   * Returns up to maxCount stored alerts, newest date1 first, filtered by each non-null argument.
   */
  public static List queryAlerts(final Date maxDate, final String notebook, final String block, final String category, final int maxCount)
  {
    final DataStore store = DataProvider.getDbHelper();
    // The type is a literal in the SQL text, and every other filter is bound as a ? parameter in
    // the order it is appended.
    final StringBuilder where = new StringBuilder("object.type=126");
    final ArrayList params = new ArrayList();

    if (maxDate != null)
    {
      where.append(" AND date1<?");
      // Compared as a millisecond value, so only alerts strictly earlier than maxDate match.
      params.add(Long.toString(maxDate.getTime()));
    }

    if (notebook != null)
    {
      where.append(" AND workbook=?");
      params.add(notebook);
    }

    if (category != null)
    {
      where.append(" AND category=?");
      params.add(category);
    }

    if (block != null)
    {
      final Block found = store.findByUuid(block);
      // A block uuid that is not stored locally binds "-1", so the block filter stays in the query
      // instead of being dropped.
      final String id = found != null ? Long.toString(found.localId) : "-1";
      where.append(" AND block=?");
      params.add(id);
    }

    final BlockCursor cursor = store.queryObjects(new String[] { "*" }, where.toString(), (String[]) params.toArray(new String[params.size()]), "date1 desc");
    final ArrayList alerts = new ArrayList();

    try
    {
      // The size is checked before each read, so a maxCount of 0 or less returns an empty list;
      // the cursor is still closed in finally.
      while ((cursor.moveToNext()) && (alerts.size() < maxCount))
      {
        alerts.add(cursor.getBlock());
      }
    }
    finally
    {
      cursor.close();
    }

    return alerts;
  }

  private static int getCachedAlertCount()
  {
    return QualatecApplication.getInstanceLegacy().getIntPreferenceWithDefault(alertCountKey(), 0);
  }

  /**
   * Gives one key per notebook: a current notebook "abc" gives "alertLastCount_abc", and no
   * current notebook gives plain "alertLastCount".
   */
  public static String alertCountKey()
  {
    final String notebookId = QualatecApplication.getInstanceLegacy().getCurrentNotebookId();
    String extra = "";

    if (notebookId != null)
    {
      extra = "_" + notebookId;
    }

    return "alertLastCount" + extra;
  }

  /**
   * Runs count(*) over stored objects matching the filter and returns the single value; the order
   * clause does not change a count.
   */
  private static int countAlerts(final String where, final String[] args)
  {
    final Cursor cursor = DataProvider.getDbHelper().buildObjectCursor(new String[] { "count(*)" }, where, args, "date1 desc");

    try
    {
      cursor.moveToNext();
      return cursor.getInt(0);
    }
    finally
    {
      cursor.close();
    }
  }

  /**
   * Builds one AlertItem from a server alert object, appends it to savedBatch when that is not
   * null, and returns it; nothing is saved here. Common fields are copied first, then the category
   * chooses the display name, html and subtitle.
   */
  static AlertItem parseAlert(final JSONObject item, final List savedBatch)
  {
    final DataStore store = DataProvider.getDbHelper();
    final AlertItem alert = new AlertItem();
    final String category = JsonUtils.getString(item, "category");
    alert.setProperty("category", category);
    final String uuid = JsonUtils.getString(item, "uuid");

    if (uuid != null)
    {
      alert.uuid = JsonUtils.parseUuid(uuid);
    }

    final String image = JsonUtils.getString(item, "image");

    if (image != null)
    {
      alert.activeProps().put("image", image);
    }

    // Both default to now, so when start or expires is absent, the subtitle and the reminder date
    // use the current time.
    long when = System.currentTimeMillis();
    long expDate = System.currentTimeMillis();
    String subTitle = "";
    final String created = JsonUtils.getString(item, "created");

    if (created != null)
    {
      alert.timestamp = JsonUtils.parseDate(created).getTime();
    }

    final String start = JsonUtils.getString(item, "start");

    if (start != null)
    {
      when = JsonUtils.parseDate(start).getTime();
      alert.setStarts(when);
    }

    final String expires = JsonUtils.getString(item, "expires");
    boolean expired = false;

    if (expires != null)
    {
      expDate = JsonUtils.parseDate(expires).getTime();
      alert.setExpires(expDate);

      // An alert whose expiry has passed is marked complete at parse time, and its subtitle reads
      // "ended".
      if (expDate < System.currentTimeMillis())
      {
        alert.setProperty("isComplete", true);
        expired = true;
      }
    }

    // Example: a past expiry gives "ended " plus the relative date, and a future one gives "ends "
    // plus it. With no expires value, the relative date is now.
    subTitle = String.format("end%s %s", expired ? "ed" : "s", DateFormatter.formatRelativeDate(new Date(expDate), false));
    alert.activeProps().put("subtitle", subTitle);

    final String html = JsonUtils.getString(item, "html");

    if (html != null)
    {
      alert.activeProps().put("html", html);
    }

    // The stored text property falls back to html, but the local variable text does not. The deal
    // and reminder branches read the property, while the coupon, news, tasks and default branches
    // read the local variable.
    final String text = JsonUtils.getString(item, "text");

    if (text != null)
    {
      alert.activeProps().put("text", text);
    }
    else if (html != null)
    {
      alert.activeProps().put("text", html);
    }

    // Each listed block is kept whole under $blocks, and its parsed uuid is added to blocks. An
    // entry is marked deleted when the server flags it, or when the local copy is deleted or
    // trashed.
    final JSONArray blocks = item.optJSONArray("blocks");
    JSONObject block;
    Block referenced;

    if (blocks != null)
    {
      for (int k = 0; k < blocks.length(); k++)
      {
        block = blocks.optJSONObject(k);
        final boolean deleted = block.optBoolean("deleted", false);
        final String rawuuid = JsonUtils.getString(block, "uuid");

        if (rawuuid != null)
        {
          final String uuidVal = JsonUtils.parseUuid(rawuuid);
          referenced = store.findByUuid(uuidVal);

          if ((deleted) || ((referenced != null) && ((referenced.isDeleted()) || (referenced.getFlag("trashed")))))
          {
            try
            {
              block.put("deleted", true);
            }
            catch (JSONException e)
            {
              // ignore
            }
          }

          // A null parsed uuid is left out of blocks, while the raw object still goes into
          // $blocks.
          if (uuidVal != null)
          {
            alert.addToList("blocks", uuidVal);
          }
        }

        alert.addToList("$blocks", JsonUtils.fromJson(block));
      }
    }

    // Workbooks follow the same rules as blocks, except that the lookup uses the raw uuid. The
    // value is parsed only when isUuid accepts it; otherwise the raw string is stored.
    final JSONArray workbooks = item.optJSONArray("workbooks");

    if (workbooks != null)
    {
      for (int k = 0; k < workbooks.length(); k++)
      {
        final JSONObject wb = workbooks.optJSONObject(k);
        final boolean deleted = wb.optBoolean("deleted", false);
        String rawuuid = JsonUtils.getString(wb, "uuid");

        if (rawuuid != null)
        {
          referenced = store.findByUuid(rawuuid);

          if ((deleted) || ((referenced != null) && ((referenced.isDeleted()) || (referenced.getFlag("trashed")))))
          {
            try
            {
              wb.put("deleted", true);
            }
            catch (JSONException e)
            {
              // ignore
            }
          }

          if (JsonUtils.isUuid(rawuuid))
          {
            rawuuid = JsonUtils.parseUuid(rawuuid);
          }

          if (rawuuid != null)
          {
            alert.addToList("workbooks", rawuuid);
          }
        }

        alert.addToList("$workbooks", JsonUtils.fromJson(wb));
      }
    }

    // Copies every top-level key starting with "$" into the properties, converted from JSON.
    for (final Iterator it = item.keys(); it.hasNext();)
    {
      final String key = (String) it.next();

      if (key.startsWith("$"))
      {
        alert.activeProps().put(key, JsonUtils.fromJson(item.opt(key)));
      }
    }

    final JSONObject alertData = item.optJSONObject("data");
    // Starts as an empty map, so the lookups below return null rather than throw when data is
    // absent.
    Map alertDataObj = new HashMap();

    if (alertData != null)
    {
      alertDataObj = (Map) JsonUtils.fromJson(alertData);
      alert.activeProps().put("alertData", alertDataObj);
    }

    // Example: block "Lamp" with lastPrice 20 and price 15 gives "Lamp price changed from 20 to
    // 15". The first referenced block supplies the name and image only when it is stored locally,
    // and the subtitle is removed.
    if ("priceChange".equals(category))
    {
      String imageUrl = (String) alert.getProperty("image");
      String blockName = "Unknown block";

      if (alert.sizeOf("blocks") > 0)
      {
        // getProperty resolves a known uuid to its Block; an unknown uuid stays a String.
        final Object first = alert.getBlockRefs().get(0);
        referenced = first instanceof Block ? (Block) first : null;

        if (referenced != null)
        {
          blockName = referenced.name;

          if (referenced.getImageUrl() != null)
          {
            imageUrl = referenced.getImageUrl();
          }
        }
      }

      alert.name = String.format("%s price changed from %s to %s", blockName, alertDataObj.get("lastPrice"), alertDataObj.get("price"));
      alert.activeProps().put("image", imageUrl);
      final String url = (String) alertDataObj.get("priceUrl");
      alert.activeProps().put("url", url);
      alert.activeProps().put("html", String.format("%s price changed from %s to <a href=\"%s\">%s</a>", blockName, alertDataObj.get("lastPrice"), url, alertDataObj.get("price")));
      alert.activeProps().remove("subtitle");
    }
    else if (category.equals("coupon"))
    {
      // With data, the name is "<title> from <brand>". The title comes from description, then
      // title; the brand comes from brand, then the url's domain. Without data, the name is the
      // raw text.
      if (alertData != null)
      {
        final String url = (String) alertDataObj.get("url");
        String title = (String) alertDataObj.get("description");

        if (title == null)
        {
          title = (String) alertDataObj.get("title");
        }

        String brand = (String) alertDataObj.get("brand");

        if (brand == null)
        {
          brand = StringUtils.extractDomain(url);
        }

        alert.name = String.format("%s from %s", title, brand);
        alert.activeProps().put("url", url);
        alert.activeProps().put("html", String.format("<a href=\"%s\">%s</a> from %s", url, title, brand));
      }
      else
      {
        alert.name = text;
      }
    }
    else if (category.equals("deal"))
    {
      alert.name = (String) alert.getProperty("text");
    }
    else if (category.equals("personalReminder"))
    {
      // The name uses the fixed label plus the data html minus one trailing newline, so "Call
      // back\n" gives "Unknown block - Call back". The subtitle becomes the relative start date.
      String imageUrl = (String) alert.getProperty("image");
      String reminderText = (String) alertDataObj.get("html");

      if ((reminderText != null) && (reminderText.endsWith("\n")))
      {
        reminderText = reminderText.substring(0, reminderText.length() - 1);
      }

      final String blockName = "Unknown block";
      alert.name = reminderText != null ? String.format("%s - %s", blockName, reminderText) : blockName;
      alert.activeProps().put("image", imageUrl);
      final Date startDate = new Date(when);
      // Falls back to the expiry subtitle only when the formatter returns null.
      final String displayDate = DateFormatter.formatRelativeDate(startDate, false) != null ? DateFormatter.formatRelativeDate(startDate, false) : subTitle;
      alert.activeProps().put("subtitle", displayDate);
    }
    else if (category.equals("qualatec") || category.equals("news"))
    {
      alert.name = text;
      alert.activeProps().remove("subtitle");
    }
    else if (category.equals("reminder"))
    {
      alert.name = (String) alert.getProperty("text");
    }
    else if (category.equals("tasks"))
    {
      // Splits the text at the first " is ", so "Report is overdue" gives the name "Report" and
      // the subtitle "overdue". Text without " is ", or null text, gives the name "<task>".
      int at = -1;

      if (text != null)
      {
        at = text.indexOf(" is ");
      }

      if (at >= 0)
      {
        alert.name = text.substring(0, at);
        alert.activeProps().put("subtitle", text.substring(at + 4));
      }
      else
      {
        alert.name = "<task>";
      }
    }
    else if ((text != null) && (!TextUtils.isEmpty(text)))
    {
      alert.name = text;
    }
    else
    {
      alert.name = category;
    }

    // A null savedBatch only skips collecting; the alert is still returned.
    if (savedBatch != null)
    {
      savedBatch.add(alert);
    }

    return alert;
  }
}
