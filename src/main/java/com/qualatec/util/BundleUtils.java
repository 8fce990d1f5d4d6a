/*
 * Wrappers around Bundle reads and writes that turn missing strings into "" and missing
 * parcelables into null.
 */
package com.qualatec.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

public final class BundleUtils
{
    public static void putStringOrEmpty(Bundle bundle, String key, String val)
    {
        // Stores "" for null or empty values, so getStringOrEmpty reads back the same "".
        bundle.putString(key, TextUtils.isEmpty(val) ? "" : val);
    }

    public static String getStringOrEmpty(Bundle bundle, String key)
    {
        // The bundle must be non-null here, unlike getIntOrDefault and getParcelableOrNull, which
        // accept a null bundle.
        String result = bundle.getString(key);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static int getIntOrDefault(Bundle bundle, String key, int defVal)
    {
        return bundle != null ? bundle.getInt(key, defVal) : defVal;
    }

    public static void putParcelableIfPresent(Bundle bundle, String key, Parcelable val)
    {
        if (val != null)
        {
            bundle.putParcelable(key, val);
        }
    }

    public static Parcelable getParcelableOrNull(Bundle bundle, String key)
    {
        if (bundle != null)
        {
            Parcelable result = bundle.getParcelable(key);
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }
}
