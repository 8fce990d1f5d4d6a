/*
 * Runs one collaboration action as an AsyncTask. The invitation request happens off the UI thread.
 * The UI thread then either starts a full sync, handing off to CollabCallback, or dismisses
 * progress and reports a network problem.
 */
package com.qualatec.alarms;

import android.os.AsyncTask;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;
import com.qualatec.util.Callback;

final class CollabTask extends AsyncTask<Void, Void, Boolean> {
    final CollabHelper parent;
    QualatecActivity activity;
    private Block block;
    CollabAction action;
    Callback onSuccess;
    Callback onFailure;

    @Override
    protected final Boolean doInBackground(Void... voids) {
        // The block's member invite code identifies the invitation, and the action is sent
        // lowercased, so DELETE becomes "delete". Any non-null reply counts as success.
        final String blockKey = block.getMemberInviteCode();
        return QualatecApplication.getInstanceLegacy().getDataManager().getInvitation(blockKey, action.toString().toLowerCase()) != null;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // The result is unboxed safely because doInBackground always returns the Boolean of a
        // comparison, never null.
        if(result) {
            QualatecApplication.getInstanceLegacy().startSync(new CollabCallback(this));
        } else {
            activity.dismissProgress();
            Toast.makeText(activity, R.string.collab_network_problem, Toast.LENGTH_LONG).show();
            if(onFailure != null) {
                onFailure.onDone();
            }
        }
    }

    public CollabTask(CollabHelper collaborationHelper, QualatecActivity act, Block blockItem, CollabAction action, Callback onSuccess, Callback onFailure) {
        this.parent = collaborationHelper;
        activity = act;
        block = blockItem;
        this.action = action;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
