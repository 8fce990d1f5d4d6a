/*
 * Posts a DefaultPriority event built from the owning task's current progress to its bus when run.
 */
package com.qualatec.async;

import com.qualatec.values.DefaultPriority;

final class FinalProgressPoster implements Runnable {
  final SyncTask owner;
  FinalProgressPoster(SyncTask owner) {
    this.owner = owner;
  }
  @Override public void run() {
    owner.bus.post(new DefaultPriority(owner.progress));
  }
}
