/*
 * Background task that loads an image for a notification's large icon and then posts the
 * notification. The caller provides a prepared builder and a tag, then executes the task with a
 * Context. The tag's hash code is the notification id.
 */
package com.qualatec.util;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.app.Notification;

import com.qualatec.QualatecApplication;
import com.qualatec.alarms.HttpUrls;

public final class NotificationIconTask extends AsyncTask
{
  final String imageUrl;
  private Context context;
  final Notification.Builder builder;
  final String tag;

  public NotificationIconTask(String paramString1, Notification.Builder paramBuilder, String paramString2)
  {
    this.imageUrl = paramString1;
    this.builder = paramBuilder;
    this.tag = paramString2;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The context comes from the first execute argument and is kept for onPostExecute.
    this.context = ((Context[])paramArrayOfObject)[0];
    int i = UiUtils.dpToPx(this.context.getResources(), 125.0F);
    // The image url is converted with the 125 dp pixel size, and the same size is requested in
    // both dimensions.
    return QualatecApplication.getInstance().getImageLoader().fetchBitmap(new ImageRequest(HttpUrls.toHttp(this.imageUrl, i), i, i));
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Bitmap localBitmap = (Bitmap)paramObject;
    // A failed load still posts the notification, just without a large icon.
    if (localBitmap != null)
      this.builder.setLargeIcon(localBitmap);
    ((NotificationManager)this.context.getSystemService("notification")).notify(this.tag.hashCode(), this.builder.build());
  }
}
