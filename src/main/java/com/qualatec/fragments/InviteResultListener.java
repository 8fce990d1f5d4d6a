/*
 * Handles the invite request's outcome, delivered as a DataflowVariable holding the JSON payload.
 * It counts the entries in the invite-success and invite-failure objects. With any success, it
 * reports any failures and starts a sync whose InviteSyncListener dismisses progress and closes
 * the fragment. With no success, it lets handleInviteFailures report and falls back to a generic
 * toast when that returns false.
 */
package com.qualatec.fragments;

import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;
import com.qualatec.util.json.JsonUtils;

import org.json.JSONObject;

final class InviteResultListener implements ViewAction {
    final InviteCollaboratorsFragment fragment;

    InviteResultListener(final InviteCollaboratorsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void accept(final Object value) {
        final DataflowVariable var = (DataflowVariable) value;

        try {
            final JSONObject invitePayload = (JSONObject) var.get();

            // For example, two success entries and one failure entry report that failure, then
            // still sync and close the fragment.
            final int successCount = JsonUtils.getJsonObject(
                    invitePayload,
                    "invite-success").length();
            final int failCount = JsonUtils.getJsonObject(invitePayload,
                    "invite-failure").length();

            // Progress is not dismissed on this branch; InviteSyncListener dismisses it when the
            // sync succeeds or fails.
            if (successCount > 0) {
                // At least 1 invite succeeded
                if (failCount > 0) {
                    // Also, at least 1 invite failed
                    InviteCollaboratorsFragment.handleInviteFailures(fragment, invitePayload);
                }

                // Sync, then close the fragment
                fragment.getApp().startSync(new InviteSyncListener(this));
            } else {
                // No invite succeeded; show a generic error unless the
                // payload was handled
                if (!InviteCollaboratorsFragment.handleInviteFailures(fragment, invitePayload)) {
                    // Progress is dismissed on both outcomes of this branch, because no sync
                    // follows to do it.
                    fragment.getQualatecActivity().dismissProgress();
                    Toast.makeText(
                            fragment.getActivity(),
                            R.string.collab_invite_invalid_responses,
                            Toast.LENGTH_LONG).show();
                } else {
                    fragment.getQualatecActivity().dismissProgress();
                }
            }
        } catch (Exception e) {
            // The payload could not be read; show the generic error
            fragment.getQualatecActivity().dismissProgress();
            // This catch also covers a failed cast or a failing lookup, not only an unreadable
            // value.
            Toast.makeText(
                    fragment.getActivity(),
                    R.string.collab_invite_invalid_responses,
                    Toast.LENGTH_LONG).show();
        }
    }
}
