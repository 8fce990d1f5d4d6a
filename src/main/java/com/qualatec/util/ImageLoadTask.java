/*
 * Loads one image request in the background for one image view. It waits while the worker is
 * paused, retries the disk cache, falls back to processBitmap and caches any result. The view is
 * held weakly and counts only while its placeholder still names this task, so a view rebound to
 * another request is left alone.
 */
package com.qualatec.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class ImageLoadTask extends AsyncTask {
   private final WeakReference imageViewRef;
   final ImageWorker imageWorker;
   private Boolean fade;
   /**
    * Set when the task starts; cancelPotentialWork compares it with a new request so it can skip
    * starting a duplicate load.
    */
   ImageRequest request;

   public ImageLoadTask(ImageWorker imageWorker, ImageView view, Boolean fade) {
      this.imageWorker = imageWorker;
      this.imageViewRef = new WeakReference(view);
      this.fade = fade;
   }

   private Bitmap loadBitmap(ImageRequest... requests) {
      this.request = requests[0];
      Bitmap bitmap = null;
      boolean loaded = false;

      this.imageWorker.waitWhilePaused();
      // retry the disk cache until it answers, the task stops or the view is reused
      while(!loaded && this.imageWorker.imageCache != null && !this.isCancelled() && this.getImageView() != null && !this.imageWorker.exitTasksEarly) {
         try {
            bitmap = this.imageWorker.imageCache.getBitmapFromDiskCache(this.request.url);
         } catch (IOException e) {
            // An IOException means the cache gave no answer yet, so the task sleeps 30 ms and
            // tries again.
            SystemClock.sleep(30L);
            continue;
         }

         loaded = true;
      }

      if(bitmap == null && !this.isCancelled() && this.getImageView() != null && !this.imageWorker.exitTasksEarly) {
         bitmap = this.imageWorker.processBitmap(this.request);
      }

      if(bitmap != null && this.imageWorker.imageCache != null) {
         this.imageWorker.imageCache.addBitmapToCache(this.request.url, bitmap);
      }

      return bitmap;
   }

   private ImageView getImageView() {
      ImageView view = (ImageView)this.imageViewRef.get();
      if(this != ImageWorker.getBitmapWorkerTask(view)) {
         view = null;
      }

      return view;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.loadBitmap((ImageRequest[])params);
   }

   @Override
   protected final void onPostExecute(Object result) {
      Bitmap bitmap = (Bitmap)result;
      // A result that arrives after cancellation or early exit is dropped instead of shown.
      if(this.isCancelled() || this.imageWorker.exitTasksEarly) {
         bitmap = null;
      }

      ImageView view = this.getImageView();
      if(bitmap != null && view != null) {
         ImageWorker.showBitmap(this.imageWorker, view, bitmap, this.fade);
      }

   }
}
