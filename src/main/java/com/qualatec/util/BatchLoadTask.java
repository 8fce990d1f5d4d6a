/*
 * Loads several image requests in one background task, so they share one pool thread: up to three
 * per batch, or six on large screens. Views and requests sit in parallel lists whose positions
 * match. For each pair, the task waits while the worker is paused, tries the disk cache, falls
 * back to processBitmap, stores the result in both caches and publishes it with its index.
 * onProgressUpdate then shows each bitmap on the UI thread, but only if the view's placeholder
 * still names this task, so a recycled view never gets a stale image.
 */
package com.qualatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class BatchLoadTask extends AsyncTask {
   final ImageWorker imageWorker;
   /**
    * isBatchFull compares against this bound, but addView does not check it, so loadImages can
    * grow a batch past it; only loadImageBatched keeps batches to this size.
    */
   private final int maxBatchSize;
   /**
    * This is never set after the constructor, so showBitmap always falls back to the worker's
    * fadeIn setting.
    */
   private Boolean fade;
   private List requests;
   public long startTime;
   private List views;

   public BatchLoadTask(ImageWorker imageWorker, ImageView view, ImageRequest request) {
      if(DeviceUtils.isLargeScreen()) {
         this.maxBatchSize = 6;
      } else {
         this.maxBatchSize = 3;
      }

      this.views = new ArrayList(this.maxBatchSize);
      this.requests = new ArrayList(this.maxBatchSize);
      this.imageWorker = imageWorker;
      this.views.add(new WeakReference(view));
      this.requests.add(request);
      this.fade = null;
      this.startTime = System.currentTimeMillis();
   }

   /**
    * A pair with a null member is dropped as a whole, which keeps both lists the same length so
    * one index picks matching entries.
    */
   public final void addView(ImageView view, ImageRequest request) {
      if(view != null && request != null) {
         this.views.add(new WeakReference(view));
         this.requests.add(request);
      }

   }

   /**
    * Takes the first view's context, which executeBatch needs so it can file the task under that
    * screen for cancelTasks.
    */
   public final Context getContext2() {
      Object context;
      if(this.views != null && !this.views.isEmpty()) {
         context = ((ImageView)((WeakReference)this.views.get(0)).get()).getContext();
      } else {
         context = null;
      }

      return (Context)context;
   }

   /**
    * Example on a small screen: the third request makes the size 3 >= 3, so the caller runs the
    * batch at once.
    */
   public final boolean isBatchFull() {
      boolean full;
      if(this.requests.size() >= this.maxBatchSize) {
         full = true;
      } else {
         full = false;
      }

      return full;
   }

   public final int size() {
      return this.requests.size();
   }

   private Void loadBatch() {
      this.imageWorker.waitWhilePaused();
      if(!this.isCancelled() && !this.imageWorker.exitTasksEarly) {
         for(int index = 0; index < this.requests.size() && !this.isCancelled() && !this.imageWorker.exitTasksEarly; ++index) {
            ImageRequest request = (ImageRequest)this.requests.get(index);
            String url = request.url;
            Bitmap bitmap = null;
            boolean loaded = false;

            // retry the disk cache until it answers, the task stops or the view is reused
            while(!loaded && this.imageWorker.imageCache != null && !this.isCancelled() && this.getImageView((WeakReference)this.views.get(index)) != null && !this.imageWorker.exitTasksEarly) {
               try {
                  bitmap = this.imageWorker.imageCache.getBitmapFromDiskCache(url);
               } catch (IOException e) {
                  // Waits 30 ms and retries; the loop stops only on a successful read,
                  // cancellation, early exit or a reused view.
                  SystemClock.sleep(30L);
                  continue;
               }

               loaded = true;
            }

            // Only a disk miss whose view still belongs to this batch reaches processBitmap, and
            // its result is written back to disk for next time.
            if(bitmap == null && !this.isCancelled() && this.getImageView((WeakReference)this.views.get(index)) != null && !this.imageWorker.exitTasksEarly) {
               bitmap = this.imageWorker.processBitmap(request);
               if(bitmap != null && this.imageWorker.imageCache != null) {
                  this.imageWorker.imageCache.addBitmapToDiskCache(url, bitmap);
               }
            }

            if(bitmap != null && this.imageWorker.imageCache != null) {
               this.imageWorker.imageCache.addBitmapToMemoryCache(url, bitmap);
            }

            if(bitmap != null) {
               BatchProgress[] progress = new BatchProgress[]{new BatchProgress(bitmap, index)};
               this.publishProgress(progress);
            }
         }
      }

      return null;
   }

   /**
    * Returns the view only while its AsyncDrawable names this batch. Once the view is bound to
    * another request, its new placeholder names another task, so this batch skips the view.
    */
   private ImageView getImageView(WeakReference reference) {
      ImageView view = (ImageView)reference.get();
      Object owner = null;
      if(view != null) {
         Drawable drawable = view.getDrawable();
         if(drawable instanceof AsyncDrawable) {
            AsyncTask task = ((AsyncDrawable)drawable).getTask();
            if(task instanceof BatchLoadTask) {
               owner = (BatchLoadTask)task;
            }
         }
      }

      if(this != owner) {
         view = null;
      }

      return view;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.loadBatch();
   }

   @Override
   protected final void onProgressUpdate(Object[] values) {
      BatchProgress[] progress = (BatchProgress[])values;
      if(progress != null && progress.length > 0 && progress[0] != null) {
         ImageView view = this.getImageView((WeakReference)this.views.get(progress[0].index));
         if(view != null) {
            ImageWorker.showBitmap(this.imageWorker, view, progress[0].bitmap, this.fade);
         }
      }

   }
}
