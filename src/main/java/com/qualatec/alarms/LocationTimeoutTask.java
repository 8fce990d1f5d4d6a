/*
 * Scheduled by requestLocation to call onTimeout for one callback after 10 seconds, unless its
 * future is cancelled first.
 */
package com.qualatec.alarms;

import com.qualatec.util.ViewAction;

final class LocationTimeoutTask
  implements Runnable
{
  final LocationTracker service;
  final ViewAction callback;

  LocationTimeoutTask(LocationTracker paramLocationTracker, ViewAction paramViewAction)
  {
    this.service = paramLocationTracker;
    this.callback = paramViewAction;
  }

  @Override
  public final void run() { this.service.onTimeout(this.callback); }
}
