/*
 * Looks up an icon-font glyph string resource from a dash-separated key.
 */
package com.qualatec.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;

public final class IconFontUtil {

    /**
     * The resource name is "ic_" plus the key with dashes turned into underscores, e.g.
     * "arrow-left" becomes ic_arrow_left. Returns null when no such resource exists, its text is
     * empty, or any exception is raised (a null key, for example), which is logged.
     */
    public static String getIconString(String key) {
        String output = null;

        // Attempt to parse R.string from dynamic key
        try {
            Resources res = QualatecApplication.getInstanceLegacy().getResources();
            int resourceId = res.getIdentifier("ic_" + key.replaceAll("-", "_"), "string",
                    QualatecApplication.getInstanceLegacy().getPackageName());
            if (resourceId != 0) {
                String iconString = res.getString(resourceId);
                if (!TextUtils.isEmpty(iconString)) {
                    output = iconString;
                }
            }
        } catch (Exception e) {
            Log.e("Qualatec-IconUtil", "Error fetching icon: ", e);
        }

        return output;
    }
}
