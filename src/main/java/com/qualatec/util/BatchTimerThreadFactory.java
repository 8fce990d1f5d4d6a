/*
 * Makes the single thread of the worker's batch timer, named "imageBatchTimer", at priority 1, the
 * lowest Java allows.
 */
package com.qualatec.util;

import java.util.concurrent.ThreadFactory;

final class BatchTimerThreadFactory implements ThreadFactory {
   final ImageWorker imageWorker;

   BatchTimerThreadFactory(ImageWorker imageWorker) {
      this.imageWorker = imageWorker;
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "imageBatchTimer");
      thread.setPriority(1);
      return thread;
   }
}
