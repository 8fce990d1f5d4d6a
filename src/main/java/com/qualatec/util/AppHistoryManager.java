/*
 * Persists the app's last screen and last opened workbook in application preferences. saveLocation
 * stores the enum constant's name together with the save time, and getLocation reads both back.
 * getLocation falls back to HOME_FEED when the save is stale, missing or no longer names a valid
 * constant. setLastWorkbook and clearLastWorkbook keep the application's current notebook id in
 * step with the stored workbook.
 */
package com.qualatec.util;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.IdUtils;
import com.qualatec.QualatecApplication;

public final class AppHistoryManager
{
  public static void saveLocation(AppLocation paramAppLocation)
  {
    // The time is written first so getLocation can judge the age of the location saved on the next
    // line.
    QualatecApplication.getInstanceLegacy().putLongPreference("savedAppTime", Long.valueOf(System.currentTimeMillis()));
    QualatecApplication.getInstanceLegacy().putStringPreference("savedAppLocation", paramAppLocation.toString());
  }

  public static AppLocation getLocation()
  {
    // A missing or non-positive time skips the age check, so the stored name is used however old
    // it is.
    Long localLong = QualatecApplication.getInstanceLegacy().getLongPreference("savedAppTime");
    // a location saved more than a week ago is ignored
    if ((localLong != null) && (localLong.longValue() > 0L) && (System.currentTimeMillis() - localLong.longValue() > 604800000L))
      return AppLocation.HOME_FEED;
    String str = QualatecApplication.getInstanceLegacy().getStringPreference("savedAppLocation");
    if (!TextUtils.isEmpty(str))
    {
      try
      {
        // valueOf throws for a name with no matching constant, for example after a constant is
        // removed; the catch below logs it and the method returns HOME_FEED.
        return AppLocation.valueOf(str);
      }
      catch (Exception localException)
      {
        Log.e("Qualatec-AppHistoryManager", "Error reading saved app state", localException);
      }
    }
    return AppLocation.HOME_FEED;
  }

  public static String getLastWorkbook()
  {
    return QualatecApplication.getInstanceLegacy().getStringPreference("lastWorkbook");
  }

  public static void setLastWorkbook(String paramString)
  {
    // Any string is stored as the last workbook, but only a uuid becomes the current notebook id;
    // any other value clears it.
    QualatecApplication.getInstanceLegacy().setCurrentNotebookId(IdUtils.isUuid((Object)paramString) ? paramString : null);
    QualatecApplication.getInstanceLegacy().putStringPreference("lastWorkbook", paramString);
  }

  public static void clearLastWorkbook()
  {
    // The current notebook id is cleared together with the stored preference so the two never
    // disagree.
    QualatecApplication.getInstanceLegacy().setCurrentNotebookId(null);
    QualatecApplication.getInstanceLegacy().removePreference("lastWorkbook");
  }
}
