/*
 * Base for image loaders: subclasses supply processBitmap, and this class handles the caches,
 * placeholders and running loads on a shared thread pool. Each load puts an AsyncDrawable on the
 * view naming the task that owns it. Tasks check that drawable before fetching and before showing,
 * so a recycled view shows only its latest image. Requests run one task each, are batched by size
 * or timer under batchLock, or are batched all at once by loadImages. pauseLock gates running
 * tasks for setPaused and setExitTasksEarly, and tasks are filed by screen class so that
 * cancelTasks can stop them.
 */
package com.qualatec.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ImageWorker {
   /**
    * The time a partly filled batch waits for more requests: 75 ms on fast devices and 150 ms
    * otherwise.
    */
   private static final long batchDelay;
   protected static final Executor executor;
   protected ImageCache imageCache;
   protected Bitmap loadingBitmap;
   /**
    * Decoded resource bitmaps keyed by resource id; loadResourceImage decodes each id once and
    * reuses it on later calls.
    */
   private final Hashtable resourceBitmaps = new Hashtable(2);
   private final ScheduledExecutorService batchTimer = Executors.newSingleThreadScheduledExecutor(new BatchTimerThreadFactory(this));
   /**
    * The batch still open for requests; loadImageBatched and BatchTimerTask read and replace it
    * only under batchLock.
    */
   BatchLoadTask batchTask;
   final Object batchLock = new Object();
   boolean exitTasksEarly = false;
   private final Object pauseLock = new Object();
   private boolean paused = false;
   protected boolean fadeIn = true;
   protected Context context;
   /**
    * Sets of started tasks keyed by the canonical class name of the context they were started for,
    * so all screens of one class share a set.
    */
   protected ConcurrentHashMap tasksByContext;

   static {
      long delay;
      if(DeviceUtils.isFastDevice()) {
         delay = 75L;
      } else {
         delay = 150L;
      }

      batchDelay = delay;
      // Eight core threads run tasks; extra threads, up to 32, start only once 32 tasks are
      // queued. Example: with 8 busy threads, the next 32 tasks queue, the following 24 start new
      // threads, and any further task is rejected and logged.
      executor = new ThreadPoolExecutor(8, 32, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue(32), new AsyncTaskThreadFactory());
   }

   protected ImageWorker(Context context) {
      this.context = context;
      this.tasksByContext = new ConcurrentHashMap();
   }

   /**
    * A null fade follows the worker's fadeIn setting, and a non-null fade overrides it. The fade
    * moves the old drawable to the background and cross-fades to the bitmap over 200 ms.
    */
   static void showBitmap(ImageWorker worker, ImageView view, Bitmap bitmap, Boolean fade) {
      if(worker.fadeIn && fade == null || fade != null && fade.booleanValue()) {
         TransitionDrawable transition = new TransitionDrawable(new Drawable[]{new ColorDrawable(17170445), new BitmapDrawable(worker.context.getResources(), bitmap)});
         view.setBackgroundDrawable(view.getDrawable());
         view.setImageDrawable(transition);
         transition.startTransition(200);
      } else {
         view.setImageDrawable((Drawable)null);
         view.setImageBitmap(bitmap);
      }

   }

   /**
    * Returns false when the view's task is already loading an equal request, so no duplicate load
    * starts. A task for a different request is cancelled, and true lets the caller start a new
    * one. Batch tasks are not found here; they skip the view later instead.
    */
   private static boolean cancelPotentialWork(ImageRequest request, ImageView view) {
      boolean proceed = true;
      ImageLoadTask task = getBitmapWorkerTask(view);
      if(task != null) {
         ImageRequest taskRequest = task.request;
         if(taskRequest != null && taskRequest.equals(request)) {
            proceed = false;
         } else {
            task.cancel(true);
         }
      }

      return proceed;
   }

   static ImageLoadTask getBitmapWorkerTask(ImageView view) {
      ImageLoadTask result = null;
      if(view != null) {
         Drawable drawable = view.getDrawable();
         if(drawable instanceof AsyncDrawable) {
            AsyncTask task = ((AsyncDrawable)drawable).getTask();
            if(task instanceof ImageLoadTask) {
               result = (ImageLoadTask)task;
            }
         }
      }

      return result;
   }

   private void addTask(Context context, AsyncTask task) {
      if(context != null && task != null) {
         Set tasks = (Set)this.tasksByContext.get(context.getClass().getCanonicalName());
         if(tasks == null) {
            tasks = new HashSet();
            this.tasksByContext.put(context.getClass().getCanonicalName(), tasks);
         }

         tasks.add(task);
      }

   }

   protected abstract Bitmap processBitmap(ImageRequest request);

   protected final void loadImage(ImageRequest request, ImageView view) {
      this.loadImageWithBitmap(request, view, this.loadingBitmap, null);
   }

   protected final void loadResourceImage(ImageRequest request, ImageView view, int resId, Boolean fade) {
      if(!this.resourceBitmaps.containsKey(resId)) {
         this.resourceBitmaps.put(resId, BitmapFactory.decodeResource(this.context.getResources(), resId));
      }

      this.loadImageWithBitmap(request, view, (Bitmap)this.resourceBitmaps.get(resId), fade);
   }

   protected final void loadImageWithBitmap(ImageRequest request, ImageView view, Bitmap placeholder, Boolean fade) {
      Bitmap cached;
      // A memory cache hit is shown at once, with no placeholder and no task.
      if(this.imageCache != null && request != null && !TextUtils.isEmpty(request.url)) {
         cached = this.imageCache.getBitmapFromMemoryCache(request);
      } else {
         cached = null;
      }

      if(cached != null) {
         view.setImageBitmap(cached);
      } else if(cancelPotentialWork(request, view)) {
         // An empty URL clears the image instead of starting a load.
         if(TextUtils.isEmpty(request.url)) {
            view.setImageDrawable((Drawable)null);
         } else {
            ImageLoadTask task = new ImageLoadTask(this, view, fade);
            // The placeholder must be in place before the task runs, so that the task's own view
            // check finds itself.
            view.setImageDrawable(new AsyncDrawable(this.context.getResources(), placeholder, task));
            Context viewContext = view.getContext();

            try {
               if(DeviceUtils.hasHoneycomb()) {
                  this.addTask(viewContext, task.executeOnExecutor(executor, new ImageRequest[]{request}));
               } else {
                  this.addTask(viewContext, task.execute(new ImageRequest[]{request}));
               }
            } catch (RejectedExecutionException e) {
               // A full pool rejects the task; the rejection is logged and the view keeps its
               // placeholder.
               Log.e("Qualatec_ImageWorker", "Unable to execute image task: " + e);
            }
         }
      }

   }

   /**
    * The task returned by execute is passed on so it can be filed under the context for
    * cancelTasks.
    */
   @TargetApi(11)
   void executeBatch(Context context, BatchLoadTask task) {
      try {
         if(DeviceUtils.hasHoneycomb()) {
            this.addTask(context, task.executeOnExecutor(executor));
         } else {
            this.addTask(context, task.execute());
         }
      } catch (RejectedExecutionException e) {
         Log.e("Qualatec_ImageWorker", "Unable to execute image task: " + e);
      }

   }

   // Requests are collected into one batch task that runs when full or after batchDelay.
   protected final void loadImageBatched(ImageRequest request, ImageView view) {
      Bitmap cached;
      if(this.imageCache != null && request != null && !TextUtils.isEmpty(request.url)) {
         cached = this.imageCache.getBitmapFromMemoryCache(request);
      } else {
         cached = null;
      }

      if(cached != null) {
         view.setImageBitmap(cached);
      } else if(cancelPotentialWork(request, view)) {
         if(TextUtils.isEmpty(request.url)) {
            view.setImageDrawable((Drawable)null);
         } else {
            synchronized(this.batchLock) {
               // The first request opens a batch and arms the timer; later requests join that
               // batch until it fills.
               if(this.batchTask == null) {
                  this.batchTask = new BatchLoadTask(this, view, request);
                  this.batchTimer.schedule(new BatchTimerTask(this), batchDelay, TimeUnit.MILLISECONDS);
               } else {
                  this.batchTask.addView(view, request);
               }

               view.setImageDrawable(new AsyncDrawable(this.context.getResources(), this.loadingBitmap, this.batchTask));
               // A full batch runs now and is cleared, so the pending timer later finds either
               // nothing or a newer batch.
               if(this.batchTask.isBatchFull()) {
                  Context viewContext = view.getContext();
                  this.executeBatch(viewContext, this.batchTask);
                  this.batchTask = null;
               }
            }
         }
      }

   }

   /**
    * Puts every loadable request in the list into one batch task, with no size limit and no timer,
    * and runs it at once with the first view's context. Memory hits and empty URLs are handled per
    * item, as in loadImageWithBitmap.
    */
   public final void loadImages(List requests) {
      BatchLoadTask batch = null;
      Iterator iterator = requests.iterator();

      while(iterator.hasNext()) {
         ViewImageRequest item = (ViewImageRequest)iterator.next();
         Bitmap cached;
         if(this.imageCache != null && item.request != null && !TextUtils.isEmpty(item.request.url)) {
            cached = this.imageCache.getBitmapFromMemoryCache(item.request);
         } else {
            cached = null;
         }

         if(cached != null) {
            item.imageView.setImageBitmap(cached);
         } else if(cancelPotentialWork(item.request, item.imageView)) {
            if(TextUtils.isEmpty(item.request.url)) {
               item.imageView.setImageDrawable((Drawable)null);
            } else {
               if(batch == null) {
                  batch = new BatchLoadTask(this, item.imageView, item.request);
               } else {
                  batch.addView(item.imageView, item.request);
               }

               AsyncDrawable placeholder = new AsyncDrawable(this.context.getResources(), this.loadingBitmap, batch);
               item.imageView.setImageDrawable(placeholder);
            }
         }
      }

      if(batch != null && batch.size() > 0) {
         this.executeBatch(batch.getContext2(), batch);
      }

   }

   public final void setExitTasksEarly(boolean exitEarly) {
      synchronized(this.pauseLock) {
         this.exitTasksEarly = exitEarly;
         // Wakes any paused tasks so they see the flag and stop waiting.
         this.pauseLock.notifyAll();
      }
   }

   /**
    * While paused (a list is scrolling), load tasks wait before fetching; resuming wakes them.
    */
   public final void setPaused(boolean paused) {
      synchronized(this.pauseLock) {
         this.paused = paused;
         if(!paused) {
            this.pauseLock.notifyAll();
         }
      }
   }

   final void waitWhilePaused() {
      synchronized(this.pauseLock) {
         // cancel(true) interrupts the waiting thread, which returns here so the caller's cancel
         // checks can stop it.
         while(this.paused && !this.exitTasksEarly) {
            try {
               this.pauseLock.wait();
            } catch (InterruptedException e) {
               return;
            }
         }
      }
   }

   public final void setImageCache(ImageCache imageCache) {
      this.imageCache = imageCache;
   }

   /**
    * Cancels every task filed under the context's class name, including tasks from other instances
    * of that class, and then forgets the set.
    */
   public final void cancelTasks(Context context) {
      Set tasks = (Set)this.tasksByContext.get(context.getClass().getCanonicalName());
      if(tasks != null) {
         Long.valueOf(System.currentTimeMillis());
         Iterator iterator = tasks.iterator();

         while(iterator.hasNext()) {
            AsyncTask task = (AsyncTask)iterator.next();
            if(!task.isCancelled()) {
               task.cancel(true);
            }
         }

         this.tasksByContext.remove(context.getClass().getCanonicalName());
      }

   }
}
