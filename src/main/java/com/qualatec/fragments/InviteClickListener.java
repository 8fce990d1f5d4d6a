/*
 * Sends the collaborator invites, through the fragment's static sendInvites, whenever the view
 * this listener is attached to is clicked.
 */
package com.qualatec.fragments;

import android.view.View;

final class InviteClickListener implements View.OnClickListener {
    final InviteCollaboratorsFragment fragment;

    InviteClickListener(final InviteCollaboratorsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        InviteCollaboratorsFragment.sendInvites(fragment);
    }
}
