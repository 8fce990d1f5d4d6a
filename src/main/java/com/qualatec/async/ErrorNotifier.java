/*
 * Delivers the stored exception to the owning sync task's listener through onFailure when run.
 */
package com.qualatec.async;

final class ErrorNotifier implements Runnable {
  final SyncTask owner;
  final Exception e;
  ErrorNotifier(SyncTask owner, Exception e) {
    this.owner = owner;
    this.e = e;
  }
  @Override public void run() {
    owner.listener.onFailure(e);
  }
}
