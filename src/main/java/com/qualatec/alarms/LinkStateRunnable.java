/*
 * Asks the data manager for the Facebook link status, then turns the string answer into a stored
 * status and a ConnectionState notification for the manager. "Verified" and "Linked" both map to
 * Linked, and matching ignores case. Any other answer reports UNKNOWN and stores nothing. The
 * manager's syncing flag is cleared after whichever branch runs.
 */
package com.qualatec.alarms;

import com.qualatec.QualatecApplication;
import com.qualatec.util.ViewAction;

final class LinkStateRunnable implements Runnable
{
  private final FacebookManager manager;

  LinkStateRunnable(final FacebookManager parent)
  {
    super();
    this.manager = parent;
  }

  @Override
  public final void run()
  {
    QualatecApplication.getInstanceLegacy().getDataManager().checkLinkStatus("facebook", new ViewAction() {

      @Override
      public final void accept(final Object object)
      {
        // A null answer fails every equalsIgnoreCase test and falls through to UNKNOWN.
        if ("Verified".equalsIgnoreCase((String) object))
        {
          FacebookManager.storeStatus("Linked");
          FacebookManager.notifyStatus(manager, ConnectionState.LINKED);
        }
        else if ("Invalid".equalsIgnoreCase((String) object))
        {
          FacebookManager.storeStatus("Invalid");
          FacebookManager.notifyStatus(manager, ConnectionState.INVALID);
        }
        else if ("Unlinked".equalsIgnoreCase((String) object))
        {
          FacebookManager.storeStatus("Unlinked");
          FacebookManager.notifyStatus(manager, ConnectionState.UNLINKED);
        }
        else if ("Linked".equalsIgnoreCase((String) object))
        {
          FacebookManager.storeStatus("Linked");
          FacebookManager.notifyStatus(manager, ConnectionState.LINKED);
        }
        else
        {
          FacebookManager.notifyStatus(manager, ConnectionState.UNKNOWN);
        }

        // Cleared only after the status has been stored and the notification sent.
        manager.syncing.set(false);
      }
    });
  }
}
