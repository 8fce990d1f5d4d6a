/*
 * Runs once on the batch timer after batchDelay. Under batchLock, it starts whatever batch is
 * still pending and clears it, so the next request opens a new batch.
 */
package com.qualatec.util;

import android.content.Context;

final class BatchTimerTask implements Runnable {
   final ImageWorker imageWorker;

   BatchTimerTask(ImageWorker imageWorker) {
      this.imageWorker = imageWorker;
   }

   @Override
   public final void run() {
      synchronized(this.imageWorker.batchLock) {
         if(this.imageWorker.batchTask != null && this.imageWorker.batchTask.size() > 0) {
            Context context = this.imageWorker.batchTask.getContext2();
            this.imageWorker.executeBatch(context, this.imageWorker.batchTask);
            this.imageWorker.batchTask = null;
         }

      }
   }
}
