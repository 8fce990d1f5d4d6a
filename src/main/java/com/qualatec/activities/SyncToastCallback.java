/*
 * Sync listener that shows a long toast on the activity, with an error text on failure and a
 * success text on success. The exception passed to onFailure is not shown to the user.
 */
package com.qualatec.activities;

import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.async.SyncListener;

final class SyncToastCallback
    implements SyncListener
{

    final QualatecActivity activity;

    SyncToastCallback(QualatecActivity qualatecActivity)
    {
        activity = qualatecActivity;
    }

    @Override
    public final void onFailure(Exception exception)
    {
        Toast.makeText(activity, activity.getString(R.string.error_sync), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess()
    {
        Toast.makeText(activity, activity.getString(R.string.success_sync), Toast.LENGTH_LONG).show();
    }
}
