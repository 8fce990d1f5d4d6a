/*
 * Asks the data manager to unlink the Facebook account, then passes the resulting LinkStatus to
 * FacebookManager.handleLinkResult with false. LinkTask passes true after linking.
 */
package com.qualatec.alarms;

import android.app.Activity;

import com.qualatec.QualatecApplication;
import com.qualatec.rpc.LinkStatus;
import com.qualatec.util.ViewAction;

final class LinkStatusRunnable implements Runnable
{
  private final FacebookManager manager;
  private final Activity activity;

  LinkStatusRunnable(final FacebookManager manager, final Activity activity)
  {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    QualatecApplication.getInstanceLegacy().getDataManager().unlinkAccount("facebook", new ViewAction() {
      @Override
      public final void accept(final Object payload)
      {
        FacebookManager.handleLinkResult(manager, (LinkStatus) payload, false);
      }
    });
  }
}
