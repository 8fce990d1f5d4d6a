/*
 * A placeholder bitmap drawable that remembers which load task owns the image view showing it, so
 * later code can tell whether a finished task still belongs to that view.
 */
package com.qualatec.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable {
   /**
    * Held weakly so the drawable does not keep a task alive; getTask then returns null once the
    * task is collected.
    */
   private final WeakReference taskReference;

   public AsyncDrawable(Resources resources, Bitmap bitmap, AsyncTask task) {
      super(resources, bitmap);
      this.taskReference = new WeakReference(task);
   }

   public final AsyncTask getTask() {
      return (AsyncTask)this.taskReference.get();
   }
}
