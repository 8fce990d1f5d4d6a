/*
 * Finishes the invite flow after the follow-up sync. In both outcomes the progress is dismissed
 * first; success then closes the fragment, while failure keeps it open and shows a long "Error
 * syncing" toast.
 */
package com.qualatec.fragments;

import android.widget.Toast;

import com.qualatec.async.SyncListener;

final class InviteSyncListener implements SyncListener {
    final InviteResultListener owner;

    InviteSyncListener(final InviteResultListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onSuccess() {
        owner.fragment.getQualatecActivity().dismissProgress();
        owner.fragment.closeFragment();
    }

    @Override
    public final void onFailure(final Exception e) {
        owner.fragment.getQualatecActivity().dismissProgress();
        Toast.makeText(owner.fragment.getActivity(), "Error syncing", Toast.LENGTH_LONG).show();
    }
}
