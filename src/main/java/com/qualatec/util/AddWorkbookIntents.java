/*
 * Starts the add screen for a result through an implicit intent, passing the content type's uuid
 * and the workbook name only when given, and always marking the origin as MY_STUFF.
 */
package com.qualatec.util;

import android.content.Intent;
import android.text.TextUtils;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.models.block.ContentType;

public final class AddWorkbookIntents {
   public static void startAddActivity(QualatecActivity activity, ContentType type, String workbook) {
      Intent intent = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
      // A null type or an empty workbook leaves that extra out of the intent entirely.
      if(type != null) {
         intent.putExtra("type", type.uuid);
      }

      if(!TextUtils.isEmpty(workbook)) {
         intent.putExtra("workbook", workbook);
      }

      intent.putExtra("activityOriginLocation", ActivityOrigin.MY_STUFF);
      activity.startActivityForResult(intent, 26);
   }
}
