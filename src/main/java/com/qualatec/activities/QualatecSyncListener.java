/*
 * Answers a confirmation prompt for the activity. Confirming logs the user out, while cancelling
 * brings back the lock screen through showLockScreen(true).
 */
package com.qualatec.activities;

import com.qualatec.ConfirmationCallback;

final class QualatecSyncListener
    implements ConfirmationCallback
{

    final QualatecActivity activity;

    QualatecSyncListener(QualatecActivity qualatecActivity)
    {
        activity = qualatecActivity;
    }

    @Override
    public final void cancel()
    {
        activity.showLockScreen(true);
    }

    @Override
    public final void confirm()
    {
        activity.logout();
    }
}
