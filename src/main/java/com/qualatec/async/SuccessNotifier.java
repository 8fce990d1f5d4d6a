/*
 * Calls onSuccess on the owning sync task's listener when run.
 */
package com.qualatec.async;

final class SuccessNotifier implements Runnable {
  final SyncTask owner;
  SuccessNotifier(SyncTask owner) {
    this.owner = owner;
  }
  @Override public void run() {
    owner.listener.onSuccess();
  }
}
