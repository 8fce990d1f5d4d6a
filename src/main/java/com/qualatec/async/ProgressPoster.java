/*
 * Posts a Priority event built from the owning task's current progress to its bus when run.
 */
package com.qualatec.async;

import com.qualatec.values.Priority;

final class ProgressPoster implements Runnable {
  final SyncTask owner;
  ProgressPoster(SyncTask owner) {
    this.owner = owner;
  }
  @Override public void run() {
    owner.bus.post(new Priority(owner.progress));
  }
}
