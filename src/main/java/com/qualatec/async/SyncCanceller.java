/*
 * Interrupts any unfinished scheduled refresh, removes notification 0 and clears the task's shown
 * flag.
 */
package com.qualatec.async;

final class SyncCanceller implements Runnable {
  final SyncTask owner;
  SyncCanceller(SyncTask owner) {
    this.owner = owner;
  }

  @Override public void run() {
    if (owner.pendingRefresh != null && !owner.pendingRefresh.isDone()) {
      owner.pendingRefresh.cancel(true);
    }
    owner.notificationManager.cancel(0);
    owner.notificationShown = false;
  }
}
