/*
 * Checks the preconditions for a collaboration action. With no network or no collab object it
 * stops at once with a toast and onFailure. Otherwise it shows progress and lets a CollabTask run
 * the action in the background. Either callback may be null.
 */
package com.qualatec.alarms;

import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.util.Callback;

/**
 * Performs an action on a collab add object and syncs afterwards, showing progress while it runs.
 */
public final class CollabHelper {

    public final void startCollaboration(final QualatecActivity activity, final Block collabAdd, final CollabAction action, int progressLabel, int progressMessage, final Callback onSuccess, final Callback onFailure) {
        // The network is checked before the object, so being offline with a null object reports
        // the missing connection, not the missing collaboration.
        if(QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            if(collabAdd != null) {
                // The label and message arrive as string resource ids and are resolved here. The
                // progress stays up until CollabTask or CollabCallback dismisses it.
                activity.showProgress(QualatecApplication.getInstanceLegacy().getResources().getString(progressLabel), QualatecApplication.getInstanceLegacy().getResources().getString(progressMessage));
                new CollabTask(this, activity, collabAdd, action, onSuccess, onFailure).execute();
            } else {
                Toast.makeText(activity, R.string.collab_not_collaborating, Toast.LENGTH_LONG).show();
                if(onFailure != null) {
                    onFailure.onDone();
                }
            }
        } else {
            Toast.makeText(activity, R.string.error_no_internet_connection, Toast.LENGTH_LONG).show();
            if(onFailure != null) {
                onFailure.onDone();
            }
        }
    }
}
