/*
 * Event subscription on a given subject that recomputes the Facebook status and stores it through
 * FacebookManager's static methods when a payload's status is "complete". Any other status, or a
 * missing one, is ignored, because equals on the literal returns false for null.
 */
package com.qualatec.alarms;

import com.qualatec.util.events.Subscription;

import java.util.Map;

final class FacebookStatusSubscription extends Subscription
{
  private final FacebookManager manager;

  FacebookStatusSubscription(final FacebookManager manager, final String subject)
  {
    super(subject);
    this.manager = manager;
  }

  @Override
  public final void onReceive(final Map payload)
  {
    if ("complete".equals(payload.get("status")))
    {
      FacebookManager.storeStatus(FacebookManager.computeStatus());
    }
  }
}
