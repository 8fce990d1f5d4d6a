/*
 * Helpers for identifying entities by uuid and for reading public static int fields by name.
 * getUuid extracts an id from a raw uuid string, an Identifiable or a map with a "uuid" entry.
 * equalByUuid uses getUuid to compare two objects by id, falling back to equals.
 */
package com.qualatec.util;

import com.qualatec.IdUtils;

import java.util.Map;

public final class EntityUtil
{
  /**
   * A single shared instance that equals only itself.
   */
  public static final Object nullMarker = new Object();

  // compares by uuid when both sides have one, otherwise by equals
  public static boolean equalByUuid(Object paramObject1, Object paramObject2)
  {
    boolean bool = true;
    // Same reference, including both null, is equal without further checks.
    if (paramObject1 != paramObject2)
    {
      if ((paramObject1 != null) && (paramObject2 != null))
      {
        // If either side has no uuid the objects fall to equals; a uuid string and an Identifiable
        // whose getId returns the same uuid compare equal.
        if ((getUuid(paramObject1) != null) && (getUuid(paramObject2) != null))
        {
          String str1 = getUuid(paramObject1);
          String str2 = getUuid(paramObject2);
          if (str1 != str2)
            bool = (str1 != null) && (str2 != null) ? str1.equals(str2) : false;
        }
        else
        {
          bool = paramObject1.equals(paramObject2);
        }
      }
      else
      {
        bool = false;
      }
    }
    return bool;
  }

  public static String getUuid(Object paramObject)
  {
    String str;
    // A string that is itself a uuid is its own id.
    if (IdUtils.isUuid(paramObject))
    {
      str = (String)paramObject;
    }
    else if ((paramObject instanceof Identifiable))
    {
      str = ((Identifiable)paramObject).getId();
    }
    else if ((paramObject instanceof Map))
    {
      // The map's "uuid" entry counts only if it passes the uuid check; otherwise the result is
      // null.
      Object localObject = ((Map)paramObject).get("uuid");
      str = IdUtils.isUuid(localObject) ? (String)localObject : null;
    }
    else
    {
      str = null;
    }
    return str;
  }

  public static int getStaticInt(Class paramClass, String paramString)
  {
    int i = -1;
    try
    {
      // getField sees public fields only; a missing, non-int or non-static field throws, and the
      // catch leaves -1.
      i = paramClass.getField(paramString).getInt(null);
    }
    catch (Exception localException)
    {
    }
    return i;
  }
}
