/*
 * Creates the worker threads for the shared image executor, named "AsyncTask #1", "#2" and so on,
 * at priority 3, below Java's normal priority of 5.
 */
package com.qualatec.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
   private final AtomicInteger threadCount = new AtomicInteger(1);

   @Override
   public final Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "AsyncTask #" + this.threadCount.getAndIncrement());
      thread.setPriority(3);
      return thread;
   }
}
