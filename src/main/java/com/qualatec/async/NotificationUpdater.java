/*
 * Refreshes the owning sync task's notification by calling its updateProgress when run.
 */
package com.qualatec.async;

final class NotificationUpdater implements Runnable {
  final SyncTask owner;
  NotificationUpdater(SyncTask owner) {
    this.owner = owner;
  }
  @Override public void run() {
    owner.updateProgress();
  }
}
