/*
 * Background task that fetches a block's image and then posts a notification for the block with
 * that image attached. NotificationHelper prepares the builder and runs the task with a Context.
 * doInBackground loads the bitmap off the UI thread and keeps the context in a field.
 * onPostExecute, which runs after it, reads that context to post the notification.
 */
package com.qualatec.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.models.block.Block;

final class BigPictureNotificationTask extends AsyncTask
{
  final Block block;
  final Notification.Builder builder;
  private Context context;

  BigPictureNotificationTask(Block paramBlock, Notification.Builder paramBuilder)
  {
    this.block = paramBlock;
    this.builder = paramBuilder;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The context is the first execute argument; it is kept because onPostExecute needs it and
    // receives only the bitmap.
    this.context = ((Context[])paramArrayOfObject)[0];
    // The image is requested as a square of 120 dp converted to pixels.
    int i = UiUtils.dpToPx(this.context.getResources(), 120.0F);
    if (this.block != null)
      return QualatecApplication.getInstance().getImageLoader().fetchBitmap(new ImageRequest(this.block.getImageUrl(), i, i));
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Bitmap localBitmap = (Bitmap)paramObject;
    Notification localNotification;
    try
    {
      // A null bitmap makes getWidth throw, which the catch below turns into the plain
      // notification.
      int j = localBitmap.getWidth();
      int k = localBitmap.getHeight();
      Matrix localMatrix = new Matrix();
      // These factors scale the bitmap to 120 by 120 pixels, not dp; a 240 by 180 image gets 0.5
      // and about 0.667.
      localMatrix.postScale(120.0F / j, 120.0F / k);
      Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap, 0, 0, j, k, localMatrix, true);
      this.builder.setLargeIcon(localBitmap2);
      // The large icon is the scaled copy, while the big picture shows the full-size bitmap.
      localNotification = new Notification.BigPictureStyle(this.builder).bigPicture(localBitmap).build();
    }
    catch (Throwable localThrowable)
    {
      // fall back to the plain notification
      Log.e("Qualatec_NotificationUtil", "Error in showing big notification", localThrowable);
      localNotification = this.builder.build();
    }
    ((NotificationManager)this.context.getSystemService("notification")).notify(this.block.uuid.hashCode(), localNotification);
  }
}
