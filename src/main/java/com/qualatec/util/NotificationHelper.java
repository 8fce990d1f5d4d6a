/*
 * Builds and posts notifications that open a uri when tapped. showNotification adds a view action,
 * and for link blocks an open-link action. It then hands the builder to
 * BigPictureNotificationTask, which loads the block's image and posts the notification.
 * buildNotification supplies the common auto-cancelling builder with icon, title, text and tap
 * intent.
 */
package com.qualatec.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.app.Notification;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.LinkBlock;

public final class NotificationHelper
{
  public static void showNotification(Context paramContext, Block paramBlock, Uri paramUri, String paramString1, String paramString2)
  {
    // A null block is only logged; nothing is posted.
    if (paramBlock == null)
    {
      Log.e("Qualatec_NotificationUtil", "Null block recieved for notification. URI is: " + paramUri);
      return;
    }
    // The same intent backs both the tap action and the view action.
    Intent localIntent = new Intent("android.intent.action.VIEW", paramUri);
    // Needed to start an activity from a non-activity context.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Notification.Builder localBuilder = buildNotification(paramContext, paramString1, paramString2, localIntent);
    // The tap intent in buildNotification and this action use request code 0 with an equal intent,
    // so the system can hand back one shared PendingIntent for both.
    localBuilder.addAction(R.drawable.ic_alert_arrow, paramContext.getString(R.string.view_spring), PendingIntent.getActivity(paramContext, 0, localIntent, 0));
    if ((paramBlock != null) && ((paramBlock instanceof LinkBlock)))
    {
      String str1 = ((LinkBlock)paramBlock).getUrlOrEmpty();
      if ((!str1.startsWith("http://")) && (!str1.startsWith("https://")))
        str1 = "http://" + str1;
      PendingIntent localPendingIntent = PendingIntent.getActivity(paramContext, 0, new Intent("android.intent.action.VIEW", Uri.parse(str1)), 0);
      localBuilder.addAction(R.drawable.ic_alert_link_transparent, paramContext.getString(R.string.open_link), localPendingIntent);
    }
    // Posting happens later in the task, so this method returns before the notification appears.
    new BigPictureNotificationTask(paramBlock, localBuilder).execute(new Context[] { paramContext });
  }

  public static Notification.Builder buildNotification(Context paramContext, String paramString1, String paramString2, Intent paramIntent)
  {
    Notification.Builder localBuilder = new Notification.Builder(paramContext);
    localBuilder.setSmallIcon(R.drawable.ic_alert);
    localBuilder.setContentTitle(paramString1);
    localBuilder.setContentText(paramString2);
    localBuilder.setContentIntent(PendingIntent.getActivity(paramContext, 0, paramIntent, 0));
    // Auto-cancel removes the notification when the user taps it.
    localBuilder.setAutoCancel(true);
    return localBuilder;
  }
}
