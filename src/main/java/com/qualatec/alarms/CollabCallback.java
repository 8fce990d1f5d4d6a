/*
 * Finishes a collaboration sync. Both outcomes dismiss the activity's progress, a failure also
 * shows a toast, and then the task's matching callback runs if one was given.
 */
package com.qualatec.alarms;

import android.widget.Toast;

import com.qualatec.async.SyncListener;

final class CollabCallback implements SyncListener {
    final CollabTask parent;

    CollabCallback(CollabTask task) {
        parent = task;
    }

    @Override
    public final void onSuccess() {
        parent.activity.dismissProgress();
        if(parent.onSuccess != null) {
            parent.onSuccess.onDone();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        // The exception itself is not used; the user only sees a generic message.
        parent.activity.dismissProgress();
        Toast.makeText(parent.activity, "Error syncing" , Toast.LENGTH_LONG).show();
        if(parent.onFailure != null) {
            parent.onFailure.onDone();
        }
    }
}
