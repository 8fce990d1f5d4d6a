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
    QualatecApplication.getInstanceLegacy().getDataManager().fetchLinkState("facebook", new ViewAction() {

      @Override
      public final void accept(final Object object)
      {
        // Server state strings are matched ignoring case; "Verified" and "Linked" both map to
        // LINKED and are stored as "Linked".
        if ("Verified".equalsIgnoreCase((String) object))
        {
          FacebookManager.saveStatus("Linked");
          manager.updateConnectionState(ConnectionState.LINKED);
        }
        else if ("Invalid".equalsIgnoreCase((String) object))
        {
          FacebookManager.saveStatus("Invalid");
          manager.updateConnectionState(ConnectionState.INVALID);
        }
        else if ("Unlinked".equalsIgnoreCase((String) object))
        {
          FacebookManager.saveStatus("Unlinked");
          manager.updateConnectionState(ConnectionState.UNLINKED);
        }
        else if ("Linked".equalsIgnoreCase((String) object))
        {
          FacebookManager.saveStatus("Linked");
          manager.updateConnectionState(ConnectionState.LINKED);
        }
        else
        {
          // An unrecognised state changes the displayed state only; the stored status keeps its
          // old value.
          manager.updateConnectionState(ConnectionState.UNKNOWN);
        }

        // Clears the syncing flag on every branch so another state fetch can start.
        manager.syncing.set(false);
      }
    });
  }
}
